/*
 * Holds the notification settings a client sends: contact email and phone, two boolean flags, the
 * per-category ProfileNotifications toggles, a reminder method string and a SimpleObject reminder
 * provider. Its seven JSON keys match those of NotificationPrefs one for one, so values read into
 * a NotificationPrefs can be carried over by copying each field across. Every member is a plain
 * getter or setter with no validation.
 */
package com.jaldero.entity.settings;

import com.google.gson.annotations.SerializedName;
import com.jaldero.cmn.SimpleObject;

public class NotificationEditRequest {

    @SerializedName("email")
    private String email;

    /**
     * The key must keep the spelling hasIncludeMedicationTurncatedName to match the JSON. The
     * booleans are primitives, so an unset flag is sent as false rather than left out, and a
     * missing key reads as false.
     */
    @SerializedName("hasIncludeMedicationTurncatedName")
    private boolean hasIncludeMedicationTurncatedName;

    @SerializedName("hasNotifications")
    private boolean hasNotifications;

    @SerializedName("phone")
    private String phone;

    @SerializedName("profileNotifications")
    private ProfileNotifications profileNotifications;

    /**
     * This is a free-form string, and nothing here limits which reminder methods are accepted.
     */
    @SerializedName("reminderMethod")
    private String reminderMethod;

    @SerializedName("reminderProvider")
    private SimpleObject reminderProvider;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isHasIncludeMedicationTurncatedName() {
        return hasIncludeMedicationTurncatedName;
    }

    public void setHasIncludeMedicationTurncatedName(boolean hasIncludeMedicationTurncatedName) {
        this.hasIncludeMedicationTurncatedName = hasIncludeMedicationTurncatedName;
    }

    public boolean isHasNotifications() {
        return hasNotifications;
    }

    public void setHasNotifications(boolean hasNotifications) {
        this.hasNotifications = hasNotifications;
    }

    public ProfileNotifications getProfileNotifications() {
        return profileNotifications;
    }

    public void setProfileNotifications(ProfileNotifications profileNotifications) {
        this.profileNotifications = profileNotifications;
    }

    public String getReminderMethod() {
        return reminderMethod;
    }

    public void setReminderMethod(String reminderMethod) {
        this.reminderMethod = reminderMethod;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public SimpleObject getReminderProvider() {
        return reminderProvider;
    }

    public void setReminderProvider(SimpleObject reminderProvider) {
        this.reminderProvider = reminderProvider;
    }

}

/*
 * Holds an account's notification settings: contact phone and email, reminder method and provider,
 * and flags for notifications and truncated medication names. It implements Serializable with a
 * fixed version id and carries a nested ProfileNotifications object.
 */
package com.jaldero.cmn;

import com.jaldero.utils.FormattingUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationPreferences implements Serializable {

    /**
     * A fixed id keeps serialized copies readable after the class changes, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1579327310391111115L;

    private String phone;
    private String email;
    private String reminderMethod;
    private SimpleObject reminderProvider;
    /**
     * Boolean wrappers can be null when the value was never set.
     */
    private Boolean hasNotifications;
    /**
     * Pins the JSON key to this exact spelling, so renaming the field does not change the wire
     * format.
     */
    @SerializedName("hasIncludeMedicationTurncatedName")
    private Boolean hasIncludeMedicationTurncatedName;

    private ProfileNotifications profileNotifications;

    public ProfileNotifications getProfileNotifications() {
        return profileNotifications;
    }

    public void setProfileNotifications(ProfileNotifications profileNotifications) {
        this.profileNotifications = profileNotifications;
    }

    public String getPhone() {
        // Never returns null; a stored number is passed through
        // FormattingUtils.getMaskedPhoneNumber before it is returned.
        return phone == null ? "" : FormattingUtils.getMaskedPhoneNumber(phone);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getHasNotifications() {
        return hasNotifications;
    }

    public void setHasNotifications(Boolean hasNotifications) {
        this.hasNotifications = hasNotifications;
    }

    public String getReminderMethod() {
        return reminderMethod;
    }

    public void setReminderMethod(String reminderMethod) {
        this.reminderMethod = reminderMethod;
    }

    public void setReminderProvider(SimpleObject reminderProvider) {
        this.reminderProvider = reminderProvider;
    }

    /**
     * The accessor names differ from the field; both read and write
     * hasIncludeMedicationTurncatedName.
     */
    public Boolean getShowTurncatedMedicationNameNotifications() {
        return hasIncludeMedicationTurncatedName;
    }

    public void setShowTurncatedMedicationNameNotifications(Boolean showTurncatedMedicationNameNotifications) {
        this.hasIncludeMedicationTurncatedName = showTurncatedMedicationNameNotifications;
    }
}

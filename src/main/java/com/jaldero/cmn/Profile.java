/*
 * A user profile carrying names, contacts, date of birth, time zone, permission and reminder
 * settings. Gson maps its fields, and ProfileSerializer drops currentMedCount on output. Emergency
 * contact details and the profile-image flag are transient, so they live only in memory. Getters
 * format the phone and date of birth for display.
 */
package com.jaldero.cmn;

import com.google.gson.annotations.SerializedName;
import com.jaldero.utils.FormattingUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Profile implements Serializable {

    /**
     * A fixed version id keeps Java-serialized profiles readable across compatible changes.
     */
    private static final long serialVersionUID = 4538969281181824969L;

    private long id;
    private String firstName, lastName, email, phone, timeZone;
    /**
     * Transient, so both Java serialization and Gson's default settings skip this and the other
     * two emergency fields.
     */
    @SerializedName("emergencyContactName")
    private transient String emContactName;
    @SerializedName("emergencyRelationship")
    private transient String emRelationship;
    @SerializedName("emergencyPhone")
    private transient String emPhone;
    /**
     * A nullable epoch time in milliseconds; null means no date of birth.
     */
    private Long dob;
    /**
     * isAccountOwner is an int flag; currentMedCount is left out of JSON written by
     * ProfileSerializer.
     */
    private int isAccountOwner, currentMedCount;
    /**
     * Nullable, so callers must handle a profile with no permission type.
     */
    private Integer permissionType;
    private String reminderMethod;
    private SimpleObject reminderProvider;
    /**
     * A public field that Gson maps to the JSON key dependentNotification.
     */
    @SerializedName("dependentNotification")
    public DependentNotificationPreferences DependentNotification;
    /**
     * Transient, so it is never written out and must be set locally.
     */
    private transient boolean isProfileImage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Long getDob() {
        return dob;
    }

    public void setDob(Long dob) {
        this.dob = dob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        // Returns "" for a missing number and otherwise the result of
        // FormattingUtils.getMaskedPhoneNumber.
        return phone == null ? "" : FormattingUtils.getMaskedPhoneNumber(phone);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmContactName() {
        return emContactName;
    }

    public void setEmContactName(String emContactName) {
        this.emContactName = emContactName;
    }

    public String getEmRelationship() {
        return emRelationship;
    }

    public void setEmRelationship(String emRelationship) {
        this.emRelationship = emRelationship;
    }

    public String getEmPhone() {
        return emPhone;
    }

    public void setEmPhone(String emPhone) {
        this.emPhone = emPhone;
    }

    public String getPrettyDate() {
        if ( dob != null )
        {
            Date date = new Date( dob );
            // A new formatter on each call keeps the non-thread-safe SimpleDateFormat out of
            // shared use.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            // Formats in UTC so the date does not shift with the device zone; dob 0 gives
            // "01/01/1970" everywhere.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format( date );
        }
        else
        {
            // A missing date of birth shows as an empty string rather than null.
            return "";
        }
    }

    public Integer getPermissionType(){
        return permissionType;
    }

    public void setPermissionType(Integer permissionType){
        this.permissionType = permissionType;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isProfileImage() {
        return isProfileImage;
    }

    public void setProfileImage(boolean profileImage) {
        isProfileImage = profileImage;
    }

    public int getIsAccountOwner() {
        return isAccountOwner;
    }

    public void setIsAccountOwner(int isAccountOwner) {
        this.isAccountOwner = isAccountOwner;
    }

    public String getReminderMethod() {
        return reminderMethod;
    }

    public void setReminderMethod(String reminderMethod) {
        this.reminderMethod = reminderMethod;
    }

    public SimpleObject getReminderProvider() {
        return reminderProvider;
    }

    public void setReminderProvider(SimpleObject reminderProvider) {
        this.reminderProvider = reminderProvider;
    }

    public int getCurrentMedCount() {
        return currentMedCount;
    }

    public void setCurrentMedCount(int currentMedCount) {
        this.currentMedCount = currentMedCount;
    }
}

package com.jaldero.entity.getProfile;

import com.google.gson.annotations.SerializedName;

/**
 * One profile in the profiles reply. isAccountOwner is 1 for the owner's own profile, 0 for a
 * dependent; permissionType is 1 when the profile may be managed, 0 when it is view only.
 */
public class ProfileDetails {

    @SerializedName("id")
    private long id;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    /**
     * Date of birth in epoch milliseconds; null when the profile has none.
     */
    @SerializedName("dob")
    private Long dob;

    @SerializedName("timeZone")
    private String timeZone;

    @SerializedName("isAccountOwner")
    private int isAccountOwner;

    @SerializedName("permissionType")
    private long permissionType;

    @SerializedName("currentMedCount")
    private long currentMedCount;

    /**
     * The key keeps the server's spelling "Turncated".
     */
    @SerializedName("hasIncludeMedicationTurncatedName")
    private boolean hasIncludeMedicationTurncatedName;

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Long getDob() {
        return dob;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public int getIsAccountOwner() {
        return isAccountOwner;
    }

    public long getPermissionType() {
        return permissionType;
    }

    public long getCurrentMedCount() {
        return currentMedCount;
    }

    public boolean getHasIncludeMedicationTurncatedName() {
        return hasIncludeMedicationTurncatedName;
    }
}

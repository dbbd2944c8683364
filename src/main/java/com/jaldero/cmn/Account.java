/*
 * Holds an account as Gson deserializes it: token, ids, plan and points data, a list of Profile
 * objects and a Result. Several fields have only getters, so within this class they change only
 * through deserialization or reflection. getStringProfileNames turns the profiles into display
 * strings with an extra final entry.
 */
package com.jaldero.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Account implements Serializable {
    /**
     * Fixed serialization id; changing it makes instances serialized with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6384937323778881988L;
    private String token;
    /**
     * Starts empty rather than null so getStringProfileNames can iterate before any profiles are
     * set; setProfiles(null) would make that loop throw NullPointerException.
     */
    private List<Profile> profiles = new ArrayList<Profile>();
    private long accountId;
    private String jalderoCode;
    private long healthplanId;
    private int totalPoints;
    private String accountType;
    private String groupName;
    private int autoImportedUsers;
    private boolean isPremium;
    /**
     * Starts as a fresh Result so getResult returns non-null until setResult replaces it.
     */
    private Result result = new Result();
    private boolean hasNotifications;
    @SerializedName("hasIncludeMedicationTurncatedName")
    private boolean hasIncludeMedicationTurncatedName;
    private String helpMenuLink;
    private boolean isCompleted;
    private boolean isAutopop;
    private String healthPlanName;
    private String intercomUserId;
    private ProfileNotifications profileNotifications;

    public ProfileNotifications getProfileNotifications() {
        return profileNotifications;
    }

    public void setProfileNotifications(ProfileNotifications profileNotifications) {
        this.profileNotifications = profileNotifications;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
    }

    public String getToken() {
        return token;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getAutoImportedUsers() {
        return autoImportedUsers;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getJalderoCode() {
        return jalderoCode;
    }

    public long getHealthplanId() {
        return healthplanId;
    }

    public void setAccountId(long inId) {
        accountId = inId;
    }

    /**
     * Builds one "First Last" string per profile in list order, then always appends "Add new
     * profile", so the result has profiles.size() + 1 entries. Example: profiles Ann Lee and Bo
     * Kim give ["Ann Lee", "Bo Kim", "Add new profile"]; no profiles give only the last entry. A
     * null name part prints as the text null.
     */
    public List<String> getStringProfileNames() {
        List<String> profileNames = new ArrayList<String>();

        for (Profile aProfile : this.profiles) {
            profileNames.add(aProfile.getFirstName() + " " + aProfile.getLastName());
        }
        profileNames.add("Add new profile");
        return profileNames;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public boolean isHasNotifications() {
        return hasNotifications;
    }

    public void setHasNotifications(boolean hasNotifications) {
        this.hasNotifications = hasNotifications;
    }

    public boolean isHasIncludeTurncatedMedicationName() { return hasIncludeMedicationTurncatedName; }

    public String getHelpMenuLink() {
        return helpMenuLink;
    }


    public boolean isCompleted() {
        return isCompleted;
    }

    public boolean isAutopop() {
        return isAutopop;
    }

    public String getHealthPlanName() {
        return healthPlanName;
    }

    public String getIntercomUserId(){
        return intercomUserId;
    }
}

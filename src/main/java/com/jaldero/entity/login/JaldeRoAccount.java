/*
 * Gson model of the account block in the login reply. It holds a Result status, a token, account
 * and health plan identifiers, a set of boolean flags, a few display strings and a nested
 * ProfileNotifications object. Fields are filled by key from the JSON and read back through plain
 * getters and setters, with no validation or derived values. Keys missing from the reply leave
 * object fields null, long fields 0 and boolean fields false.
 */
package com.jaldero.entity.login;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

public class JaldeRoAccount {
    /**
     * The reply's status travels in the same object as the data, so a caller can read result
     * before relying on the other fields. It stays null when the key is absent.
     */
    @SerializedName("result")
    private Result result;
    /**
     * token is only stored and returned here; nothing in this class checks, changes or refreshes
     * it.
     */
    @SerializedName("token")
    private String token;
    @SerializedName("accountId")
    private long accountId;
    /**
     * Each flag is a primitive boolean, so a missing or JSON-null key leaves it false, the same as
     * an explicit false from the server.
     */
    @SerializedName("isPremium")
    private boolean isPremium;
    @SerializedName("hasNotifications")
    private boolean hasNotifications;
    @SerializedName("isCompleted")
    private boolean isCompleted;
    @SerializedName("isAutopop")
    private boolean isAutopop;
    @SerializedName("healthPlanName")
    private String healthPlanName;
    @SerializedName("accountType")
    private String accountType;
    @SerializedName("intercomUserId")
    private String intercomUserId;
    @SerializedName("jalderoCode")
    private String jalderoCode;
    /**
     * healthplanId defaults to 0 when absent, so a 0 cannot be told apart from a missing id.
     */
    @SerializedName("healthplanId")
    private long healthplanId;
    @SerializedName("isEmailConfirmed")
    private boolean isEmailConfirmed;
    @SerializedName("helpMenuLink")
    private String helpMenuLink;
    @SerializedName("autoImportedUsers")
    private long autoImportedUsers;
    /**
     * The nested object is deserialized into ProfileNotifications and is null when the key is
     * absent. Check getProfileNotifications for null before calling its getters.
     */
    @SerializedName("profileNotifications")
    private ProfileNotifications profileNotifications;
    @SerializedName("hasIncludeMedicationTurncatedName")
    private boolean hasIncludeMedicationTurncatedName;
    @SerializedName("groupName")
    private String groupName;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    /**
     * The boolean accessors here use a get prefix (getIsPremium, getIsCompleted and so on), while
     * the ones for hasIncludeMedicationTurncatedName and isEmailConfirmed use an is prefix. Gson
     * binds to the annotated fields, so these method names never change the JSON keys.
     */
    public boolean getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public boolean getHasNotifications() {
        return hasNotifications;
    }

    public void setHasNotifications(boolean hasNotifications) {
        this.hasNotifications = hasNotifications;
    }

    public boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public boolean getIsAutopop() {
        return isAutopop;
    }

    public void setIsAutopop(boolean isAutopop) {
        this.isAutopop = isAutopop;
    }

    public String getHealthPlanName() {
        return healthPlanName;
    }

    public void setHealthPlanName(String healthPlanName) {
        this.healthPlanName = healthPlanName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getIntercomUserId() {
        return intercomUserId;
    }

    public void setIntercomUserId(String intercomUserId) {
        this.intercomUserId = intercomUserId;
    }

    public String getJalderoCode() {
        return jalderoCode;
    }

    public void setJalderoCode(String jalderoCode) {
        this.jalderoCode = jalderoCode;
    }

    public long getHealthplanId() {
        return healthplanId;
    }

    public void setHealthplanId(long healthplanId) {
        this.healthplanId = healthplanId;
    }

    public String getHelpMenuLink() {
        return helpMenuLink;
    }

    public void setHelpMenuLink(String helpMenuLink) {
        this.helpMenuLink = helpMenuLink;
    }

    public long getAutoImportedUsers() {
        return autoImportedUsers;
    }

    public void setAutoImportedUsers(long autoImportedUsers) {
        this.autoImportedUsers = autoImportedUsers;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ProfileNotifications getProfileNotifications() {
        return profileNotifications;
    }

    public void setProfileNotifications(ProfileNotifications profileNotifications) {
        this.profileNotifications = profileNotifications;
    }

    public boolean isHasIncludeMedicationTurncatedName() {
        return hasIncludeMedicationTurncatedName;
    }

    public void setHasIncludeMedicationTurncatedName(boolean hasIncludeMedicationTurncatedName) {
        this.hasIncludeMedicationTurncatedName = hasIncludeMedicationTurncatedName;
    }

    /**
     * This accessor pair is isEmailConfirmed() and setEmailConfirmed(), without the Is used in
     * setIsPremium and its neighbours. The JSON key stays isEmailConfirmed.
     */
    public boolean isEmailConfirmed() {
        return isEmailConfirmed;
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        isEmailConfirmed = emailConfirmed;
    }
}

/*
 * Request body for auto-populating an account, which Gson serializes with each field under its
 * @SerializedName key. Callers fill it through the setters.
 */
package com.jaldero.entity.createAutoPop;

import com.google.gson.annotations.SerializedName;

public class AutoPopAccountRequest {
    /**
     * The primitive fields accountId, dob and isAutoImport are always written, as 0 or false when
     * never set. String fields left null are dropped by a default Gson instance.
     */
    @SerializedName("accountId")
    private long accountId;
    @SerializedName("insuranceId")
    private String insuranceId;
    /**
     * The JSON key is isAutoImport, while the accessors are named isIsAutoImport and
     * setIsAutoImport. Renaming the accessors does not change the key.
     */
    @SerializedName("isAutoImport")
    private boolean isAutoImport;
    @SerializedName("token")
    private String token;
    @SerializedName("answer1")
    private String answer1;
    /**
     * Written as a bare number. Nothing here converts it, so the value goes out exactly as the
     * caller stored it.
     */
    @SerializedName("dob")
    private long dob;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("securityQuestion1")
    private String securityQuestion1;
    /**
     * A plain string; nothing here checks it against Timezone names.
     */
    @SerializedName("timeZone")
    private String timeZone;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public boolean isIsAutoImport() {
        return isAutoImport;
    }

    public void setIsAutoImport(boolean isAutoImport) {
        this.isAutoImport = isAutoImport;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public long getDob() {
        return dob;
    }

    public void setDob(long dob) {
        this.dob = dob;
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

    public String getSecurityQuestion1() {
        return securityQuestion1;
    }

    public void setSecurityQuestion1(String securityQuestion1) {
        this.securityQuestion1 = securityQuestion1;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}

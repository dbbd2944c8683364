package com.jaldero.entity.createAutoPop;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-up body for an auto-populated account: the JaldeRo code and chosen health plan with the
 * new login. accountId and dob go out as 0 while the account does not exist; a null token is
 * left out.
 */
public class CreateAutoPopAccountRequest {

    @SerializedName("accountId")
    private long accountId;

    @SerializedName("token")
    private String token;

    @SerializedName("pbmcode")
    private String pbmcode;

    /**
     * The plan id as the text kept in preferences.
     */
    @SerializedName("healthplanId")
    private String healthplanId;

    @SerializedName("dob")
    private long dob;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPbmcode(String pbmcode) {
        this.pbmcode = pbmcode;
    }

    public void setHealthplanId(String healthplanId) {
        this.healthplanId = healthplanId;
    }

    public void setDob(long dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

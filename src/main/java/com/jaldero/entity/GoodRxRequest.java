package com.jaldero.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the price comparison request: the credentials go in the body, with the NDC of the
 * medication whose prices are wanted.
 */
public class GoodRxRequest {

    @SerializedName("accountId")
    private int accountId;

    @SerializedName("profileId")
    private int profileId;

    @SerializedName("token")
    private String token;

    @SerializedName("ndc")
    private String ndc;

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }
}

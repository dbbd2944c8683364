/*
 * Callers fill it through the setters and Gson writes each field under its key; nothing here reads
 * the fields back.
 */
package com.jaldero.entity.vucaUrl;

import com.google.gson.annotations.SerializedName;

/**
 * Body for the video and patient education requests; the credentials go in the body.
 */
public class VucaUrlRequest {

    @SerializedName("accountId")
    private long accountId;

    @SerializedName("token")
    private String token;

    /**
     * Boxed so it can be left null, whereas accountId and profileId are primitives that default to
     * 0 when never set.
     */
    @SerializedName("medicationId")
    private Long medicationId;

    @SerializedName("profileId")
    private long profileId;

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMedicationId(Long medicationId) {
        this.medicationId = medicationId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }
}

package com.jaldero.entity.resendConfirmationEmail;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the resend-confirmation request. accountId is sent as text.
 */
public class ResendConfirmationEmailRequest {

    @SerializedName("accountId")
    private String accountId;

    @SerializedName("email")
    private String email;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

/*
 * Wraps the JSON object under the key resendConfirmationLink so that Gson can bind it to a
 * ResendConfirmationEmail field, which is exposed through a plain getter and setter.
 */
package com.jaldero.entity.resendConfirmationEmail;

import com.google.gson.annotations.SerializedName;

public class ResendConfirmationEmailResponse {

    @SerializedName("resendConfirmationLink")
    private ResendConfirmationEmail resendConfirmationLink;

    public ResendConfirmationEmail getResendConfirmationLink() {
        return resendConfirmationLink;
    }

    public void setResendConfirmationLink(ResendConfirmationEmail resendConfirmationLink) {
        this.resendConfirmationLink = resendConfirmationLink;
    }

}

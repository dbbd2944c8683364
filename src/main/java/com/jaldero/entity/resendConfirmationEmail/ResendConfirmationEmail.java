package com.jaldero.entity.resendConfirmationEmail;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

/**
 * Payload of the resend-confirmation reply; only its result is read.
 */
public class ResendConfirmationEmail {

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}

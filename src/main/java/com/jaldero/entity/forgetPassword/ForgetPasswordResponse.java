package com.jaldero.entity.forgetPassword;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the forgotten-password reply, with the payload under the key
 * "ForgotPassword"; null when absent.
 */
public class ForgetPasswordResponse {

    @SerializedName("ForgotPassword")
    private ForgotPassword forgotPassword;

    public ForgotPassword getForgotPassword() {
        return forgotPassword;
    }
}

/*
 * Holds the forgot-password reply that Gson fills from JSON: a Result under the key "result" and
 * the security question text under "securityQuestion". Each field stays null when its key is
 * absent.
 */
package com.jaldero.entity.forgetPassword;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

public class ForgotPassword {

    @SerializedName("result")
    private Result result;

    @SerializedName("securityQuestion")
    private String securityQuestion;


    public Result getResult() {
        return result;
    }

    public void setResult( Result result ) {
        this.result = result;
    }

    public String getSecurityQuestion() {
        return this.securityQuestion;
    }

    public void setSecurityQuestion( String securityQuestion ) {
        this.securityQuestion = securityQuestion;
    }

}

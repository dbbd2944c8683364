/*
 * Pairs a Result with a SecurityQuestions value, read from the JSON keys result and questionPrefs.
 * This is the payload nested inside OldSecurityQuesResponse.
 */
package com.jaldero.entity.securitySettings;

import com.google.gson.annotations.SerializedName;
import com.jaldero.cmn.SecurityQuestions;
import com.jaldero.entity.Result;

public class OldSecurityQuestionPrefs {
    @SerializedName("result")
    private Result result;

    /**
     * The JSON key and the accessors say questionPrefs, but the field is securityQuestions. Gson
     * binds by the annotation, so renaming the field alone keeps the wire format.
     */
    @SerializedName("questionPrefs")
    private SecurityQuestions securityQuestions;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public SecurityQuestions getQuestionPrefs() {
        return securityQuestions;
    }

    public void setQuestionPrefs(SecurityQuestions securityQuestions) {
        this.securityQuestions = securityQuestions;
    }
}

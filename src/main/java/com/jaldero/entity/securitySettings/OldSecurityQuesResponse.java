/*
 * Wraps the JSON object under the key SecurityQuestionPrefs into an OldSecurityQuestionPrefs. If
 * the key is absent, Gson leaves the field null and the getter returns null.
 */
package com.jaldero.entity.securitySettings;

import com.google.gson.annotations.SerializedName;

public class OldSecurityQuesResponse {

    @SerializedName("SecurityQuestionPrefs")
    private OldSecurityQuestionPrefs securityQuestionPrefs;

    public OldSecurityQuestionPrefs getSecurityQuestionPrefs() {
        return securityQuestionPrefs;
    }

    public void setSecurityQuestionPrefs(OldSecurityQuestionPrefs securityQuestionPrefs) {
        this.securityQuestionPrefs = securityQuestionPrefs;
    }
}

/*
 * Holds one security question and its answer as plain strings under the JSON keys
 * securityQuestion1 and answer1. Each field stays null until its setter is called.
 */
package com.jaldero.entity.securitySettings;

import com.google.gson.annotations.SerializedName;

public class EditSecurityRequest {
    @SerializedName("answer1")
    private String answer1;

    @SerializedName("securityQuestion1")
    private String securityQuestion1;

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public String getSecurityQuestion1() {
        return securityQuestion1;
    }

    public void setSecurityQuestion1(String securityQuestion1) {
        this.securityQuestion1 = securityQuestion1;
    }
}

/*
 * Wraps the JSON object under the capitalized key ChangePassword. Gson matches keys
 * case-sensitively, so the annotation's exact spelling must be kept.
 */
package com.jaldero.entity.settings;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordResponse {

    @SerializedName("ChangePassword")
    private ChangePassword changePassword;

    public ChangePassword getChangePassword() {
        return changePassword;
    }

    public void setChangePassword(ChangePassword changePassword) {
        this.changePassword = changePassword;
    }
}

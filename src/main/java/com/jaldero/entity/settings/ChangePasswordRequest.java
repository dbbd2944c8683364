/*
 * Callers set both passwords and Gson then writes them under their keys; a password never set
 * stays null.
 */
package com.jaldero.entity.settings;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the change-password request.
 */
public class ChangePasswordRequest {

    @SerializedName("oldPassword")
    private String oldPassword;

    @SerializedName("newPassword")
    private String newPassword;

    /**
     * Neither setter checks its input, so blank or unchanged passwords pass through as given.
     */
    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}

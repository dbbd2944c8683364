/*
 * Gson wrapper that maps the LoginSettings key onto a LoginSettingsResult. getLoginSettings
 * returns null when the reply lacks that key.
 */
package com.jaldero.entity.loginSettings;

import com.google.gson.annotations.SerializedName;

public class LoginSettingsResponse {

    @SerializedName("LoginSettings")
    private LoginSettingsResult loginSettings;

    public LoginSettingsResult getLoginSettings() {
        return loginSettings;
    }

    public void setLoginSettings(LoginSettingsResult loginSettings) {
        this.loginSettings = loginSettings;
    }
}

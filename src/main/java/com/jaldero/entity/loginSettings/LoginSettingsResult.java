package com.jaldero.entity.loginSettings;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

/**
 * Payload of the login settings reply; only its result is read.
 */
public class LoginSettingsResult {

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}

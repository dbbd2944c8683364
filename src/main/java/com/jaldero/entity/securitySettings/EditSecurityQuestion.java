package com.jaldero.entity.securitySettings;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

/**
 * Payload of the edit-security-question reply; only its result is read.
 */
public class EditSecurityQuestion {

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}

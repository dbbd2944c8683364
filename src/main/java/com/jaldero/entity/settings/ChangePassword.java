package com.jaldero.entity.settings;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

/**
 * Payload of the change-password reply; only its result is read.
 */
public class ChangePassword {

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}

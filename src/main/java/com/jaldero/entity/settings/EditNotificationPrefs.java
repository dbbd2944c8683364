package com.jaldero.entity.settings;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

/**
 * Payload of the edit-notification-preferences reply; only its result is read.
 */
public class EditNotificationPrefs {

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}

package com.jaldero.entity.addDependent;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

/**
 * Payload of the add-dependent reply; only its result is read.
 */
public class RAddUserAccount {

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}

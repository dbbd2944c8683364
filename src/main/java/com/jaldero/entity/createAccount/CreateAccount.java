package com.jaldero.entity.createAccount;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

/**
 * Payload of the create-account reply; only its result is read.
 */
public class CreateAccount {

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}

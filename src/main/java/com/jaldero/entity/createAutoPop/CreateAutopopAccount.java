package com.jaldero.entity.createAutoPop;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

/**
 * Payload of the create-autopop-account reply: the result and the id of the new account.
 */
public class CreateAutopopAccount {

    @SerializedName("result")
    private Result result;

    @SerializedName("accountId")
    private Long accountId;

    public Result getResult() {
        return result;
    }

    public Long getAccountId() {
        return accountId;
    }
}

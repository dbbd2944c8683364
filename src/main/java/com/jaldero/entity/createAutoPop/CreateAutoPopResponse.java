/*
 * Gson wrapper for the top-level "CreateAutopopAccount" key. The key's spelling, with a lowercase
 * p in pop, must match the response JSON exactly, or the field stays null.
 */
package com.jaldero.entity.createAutoPop;

import com.google.gson.annotations.SerializedName;

public class CreateAutoPopResponse {
    @SerializedName("CreateAutopopAccount")
    private CreateAutopopAccount createAutopopAccount;

    public CreateAutopopAccount getCreateAutopopAccount() {
        return createAutopopAccount;
    }

    public void setCreateAutopopAccount(CreateAutopopAccount createAutopopAccount) {
        this.createAutopopAccount = createAutopopAccount;
    }
}

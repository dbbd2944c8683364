/*
 * Gson wrapper that maps the top-level "CreateAccount" JSON key, with its capital C, onto a
 * CreateAccount object.
 */
package com.jaldero.entity.createAccount;

import com.google.gson.annotations.SerializedName;

public class CreateAccountResponse {
    @SerializedName("CreateAccount")
    private CreateAccount createAccount;

    public CreateAccount getCreateAccount() {
        return createAccount;
    }

    public void setCreateAccount(CreateAccount createAccount) {
        this.createAccount = createAccount;
    }
}

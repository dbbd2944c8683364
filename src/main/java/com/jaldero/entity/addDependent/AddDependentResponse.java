/*
 * Gson wrapper for a response whose top-level JSON key "AddUserAccount" holds the RAddUserAccount
 * payload. The field stays null when that key is absent.
 */
package com.jaldero.entity.addDependent;

import com.google.gson.annotations.SerializedName;

public class AddDependentResponse {
    @SerializedName("AddUserAccount")
    private RAddUserAccount addUserAccount;

    public RAddUserAccount getAddUserAccount() {
        return addUserAccount;
    }

    public void setAddUserAccount(RAddUserAccount addUserAccount) {
        this.addUserAccount = addUserAccount;
    }
}

/*
 * Request body for login settings, carrying the session token, the account id and two int settings
 * that Gson writes as JSON numbers.
 */
package com.jaldero.entity.loginSettings;

import com.google.gson.annotations.SerializedName;

public class LoginSettingsRequest {
    @SerializedName("token")
    private String token;
    @SerializedName("accountId")
    private long accountId;
    /**
     * passcode and touchId are ints, so an unset one is sent as 0. An unset token is a null that
     * Gson omits unless serializeNulls is enabled.
     */
    @SerializedName("passcode")
    private int passcode;
    @SerializedName("touchId")
    private int touchId;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public int getPasscode() {
        return passcode;
    }

    public void setPasscode(int passcode) {
        this.passcode = passcode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTouchId() {
        return touchId;
    }

    public void setTouchId(int touchId) {
        this.touchId = touchId;
    }
}

/*
 * Carries account id, token and two Integer flags for login settings, reading each flag as a
 * boolean that is true only for 1.
 */
package com.jaldero.cmn;

import java.io.Serializable;

public class LoginSettingsRequest implements Serializable {

    private long accountId;
    private String token;
    private Integer passcode;
    private Integer touchId;


    public LoginSettingsRequest(long accountId, String token, Integer passcode, Integer touchId) {
        this.accountId = accountId;
        this.token = token;
        this.passcode = passcode;
        this.touchId = touchId;
    }

    /**
     * Null and any value other than 1, such as 0 or 2, give false; the null test runs first so
     * unboxing never meets null.
     */
    public boolean isPasscode() {
        return (passcode != null && passcode == 1);
    }

    public void setPasscode(Integer passcode) {
        this.passcode = passcode;
    }

    public boolean isTouchId() {
        return (touchId != null && touchId == 1);
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTouchId(Integer touchId) {
        this.touchId = touchId;
    }
}

package com.jaldero.cmn;

import java.io.Serializable;

/**
 * What a reminder notification's action hands to MedicationUpdateIntentService: the account,
 * profile, reminder due time and session token.
 */
public class MedicationUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    private long accountId;
    private long profileId;
    private long dueTime;
    private String token;

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public void setDueTime(long dueTime) {
        this.dueTime = dueTime;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

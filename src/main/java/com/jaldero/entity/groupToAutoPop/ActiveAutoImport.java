/*
 * Gson model for one auto-import record: the four fields map by their @SerializedName keys. A
 * reply missing a key leaves the String and Result fields null and accountId at 0.
 */
package com.jaldero.entity.groupToAutoPop;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

public class ActiveAutoImport {
    @SerializedName("pbm")
    private String pbm;
    @SerializedName("healthplan")
    private String healthplan;
    @SerializedName("result")
    private Result result;
    /**
     * accountId is a primitive long, so an absent or null accountId key reads as 0 rather than
     * null, and callers can't tell the two cases apart.
     */
    @SerializedName("accountId")
    private long accountId;

    public String getPbm() {
        return pbm;
    }

    public void setPbm(String pbm) {
        this.pbm = pbm;
    }

    public String getHealthplan() {
        return healthplan;
    }

    public void setHealthplan(String healthplan) {
        this.healthplan = healthplan;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
}

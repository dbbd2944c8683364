/*
 * One dated entry in a medication's report, with taken and missed counts. All three fields are
 * primitives, so keys missing from the JSON read as 0.
 */
package com.jaldero.entity.medTracking;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RReport implements Serializable {
    /**
     * date is a long with no unit stated here, and a missing key gives 0.
     */
    @SerializedName("date")
    private long date;
    @SerializedName("taken")
    private int taken;
    @SerializedName("missed")
    private int missed;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getTaken() {
        return taken;
    }

    public void setTaken(int taken) {
        this.taken = taken;
    }

    public int getMissed() {
        return missed;
    }

    public void setMissed(int missed) {
        this.missed = missed;
    }
}

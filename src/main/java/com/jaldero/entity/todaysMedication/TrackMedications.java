package com.jaldero.entity.todaysMedication;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

/**
 * Payload of the track-medications reply: the result and the points the account now has.
 */
public class TrackMedications {

    @SerializedName("result")
    private Result result;

    @SerializedName("points")
    private long points;

    public Result getResult() {
        return result;
    }

    public long getPoints() {
        return points;
    }
}

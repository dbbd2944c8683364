/*
 * Payload of the time zone reply: the result and the list of time zones. It is also kept in
 * preferences as JSON.
 */
package com.jaldero.entity.basicTask;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

import java.util.List;

public class GetTimeZone {
    @SerializedName("result")
    private Result result;
    @SerializedName("timezones")
    private List<Timezone> timezones = null;

    public Result getResult() {
        return result;
    }

    public List<Timezone> getTimezones() {
        return timezones;
    }
}

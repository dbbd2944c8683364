/*
 * Gson wrapper that maps the top-level "getTimezones" JSON key to a GetTimeZone object. The field
 * is null when that key is missing.
 */
package com.jaldero.entity.basicTask;

import com.google.gson.annotations.SerializedName;

public class GetTimeZoneResponse {
    @SerializedName("getTimezones")
    private GetTimeZone getTimezones;

    public GetTimeZone getGetTimezones() {
        return getTimezones;
    }

    public void setGetTimezones(GetTimeZone getTimezones) {
        this.getTimezones = getTimezones;
    }
}

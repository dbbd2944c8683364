/*
 * Gson model for the "vuca" object, holding its "result" object and its "vucaVideoUrl" string.
 */
package com.jaldero.entity.vucaUrl;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

public class Vuca {
    @SerializedName("result")
    private Result result;

    /**
     * Stays null when the JSON has no such key, because Gson leaves absent fields unset.
     */
    @SerializedName("vucaVideoUrl")
    private String vucaVideoUrl;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getVucaVideoUrl() {
        return vucaVideoUrl;
    }

    public void setVucaVideoUrl(String vucaVideoUrl) {
        this.vucaVideoUrl = vucaVideoUrl;
    }
}

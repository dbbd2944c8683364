/*
 * Gson model of the circle-of-care payload. It holds a Result plus two lists, the caringFor
 * entries and the caredForBy entries, each under its own JSON key.
 */
package com.jaldero.entity.circleOfCare;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

import java.util.List;

public class RCircleOfCare {
    @SerializedName("result")
    private Result result;
    @SerializedName("caringFor")
    private List<RCaringFor> caringFor = null;
    @SerializedName("caredForBy")
    private List<RCaredForBy> caredForBy = null;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<RCaringFor> getCaringFor() {
        return caringFor;
    }

    public void setCaringFor(List<RCaringFor> caringFor) {
        this.caringFor = caringFor;
    }

    public List<RCaredForBy> getCaredForBy() {
        return caredForBy;
    }

    public void setCaredForBy(List<RCaredForBy> caredForBy) {
        this.caredForBy = caredForBy;
    }
}

/*
 * Gson wrapper whose only field takes the "circleOfCare" object from the response JSON. It stays
 * null when that key is absent.
 */
package com.jaldero.entity.circleOfCare;

import com.google.gson.annotations.SerializedName;

public class RCircleOfCareResponse {
    @SerializedName("circleOfCare")
    private RCircleOfCare circleOfCare;

    public RCircleOfCare getCircleOfCare() {
        return circleOfCare;
    }

    public void setCircleOfCare(RCircleOfCare circleOfCare) {
        this.circleOfCare = circleOfCare;
    }
}

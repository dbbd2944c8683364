/*
 * Gson model for the top-level response, whose only "vuca" object is read into a Vuca.
 */
package com.jaldero.entity.vucaUrl;

import com.google.gson.annotations.SerializedName;

public class VucaUrlResponse {
    @SerializedName("vuca")
    private Vuca vuca;

    public Vuca getVuca() {
        return vuca;
    }

    public void setVuca(Vuca vuca) {
        this.vuca = vuca;
    }
}

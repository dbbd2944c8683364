/*
 * Wraps the doctors payload that Gson reads from the capitalized JSON key "Doctors". A missing key
 * leaves it null.
 */
package com.jaldero.entity.getCurrentDoctors;

import com.google.gson.annotations.SerializedName;

public class GetCurrentDoctorsResponse {

    @SerializedName("Doctors")
    private Doctors doctors;

    public Doctors getDoctors() {
        return doctors;
    }

    public void setDoctors(Doctors doctors) {
        this.doctors = doctors;
    }

}

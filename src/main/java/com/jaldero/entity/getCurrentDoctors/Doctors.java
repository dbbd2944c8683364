package com.jaldero.entity.getCurrentDoctors;

import com.google.gson.annotations.SerializedName;
import com.jaldero.cmn.Doctor;
import com.jaldero.entity.Result;

import java.util.List;

/**
 * Payload of the doctors reply: the result and the doctors, as the same Doctor objects the rest
 * of the app uses.
 */
public class Doctors {

    @SerializedName("result")
    private Result result;

    @SerializedName("doctors")
    private List<Doctor> doctors = null;

    public Result getResult() {
        return result;
    }

    public List<Doctor> getDoctors() {
        return doctors;
    }

}

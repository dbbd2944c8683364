package com.jaldero.entity.getCurrentMedication;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

import java.util.List;

/**
 * Payload of the medications list reply: the result and the medications.
 */
public class MedicationResponse {

    @SerializedName("result")
    private Result result;

    @SerializedName("medications")
    private List<Medication> medications = null;

    public Result getResult() {
        return result;
    }

    public List<Medication> getMedications() {
        return medications;
    }

}

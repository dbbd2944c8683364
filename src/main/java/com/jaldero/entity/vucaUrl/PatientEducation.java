package com.jaldero.entity.vucaUrl;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

/**
 * Payload of the patient education reply: the result and the URL of the notes.
 */
public class PatientEducation {

    @SerializedName("result")
    private Result result;

    @SerializedName("patientEducationNotes")
    private String patientEducationNotes;

    public Result getResult() {
        return result;
    }

    public String getPatientEducationNotes() {
        return patientEducationNotes;
    }
}

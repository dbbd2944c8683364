/*
 * Gson model for a JSON response whose only "patientEducation" object is read into a
 * PatientEducation through these accessors.
 */
package com.jaldero.entity.vucaUrl;

import com.google.gson.annotations.SerializedName;

public class MedInfoURLResponse {

    @SerializedName("patientEducation")
    private PatientEducation patientEducation;

    public PatientEducation getPatientEducation() {
        return patientEducation;
    }

    public void setPatientEducation(PatientEducation patientEducation) {
        this.patientEducation = patientEducation;
    }
}

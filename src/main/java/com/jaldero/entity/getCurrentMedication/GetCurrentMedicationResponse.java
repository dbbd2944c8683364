/*
 * Wraps the medications payload that Gson reads from the JSON key "Medications". The explicit
 * no-argument constructor leaves the field null until Gson or the setter assigns it.
 */
package com.jaldero.entity.getCurrentMedication;

import com.google.gson.annotations.SerializedName;

public class GetCurrentMedicationResponse {

    @SerializedName("Medications")
    private MedicationResponse medications;

    public GetCurrentMedicationResponse() {
        medications = medications;
    }

    public MedicationResponse getMedications() {
        return medications;
    }

    public void setMedications(MedicationResponse medications) {
        this.medications = medications;
    }

}

/*
 * Top-level Gson model for medication lookup data, holding the RMedications found under
 * "Medications". Being Serializable, it can pass through Java serialization together with its
 * contents.
 */
package com.jaldero.entity.getCurrentMedicationData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetMedicationDataResponse implements Serializable {

    @SerializedName("Medications")
    private RMedications medications;

    public RMedications getMedications() {
        return medications;
    }

    public void setMedications(RMedications medications) {
        this.medications = medications;
    }

}

/*
 * Wraps the pharmacies payload that Gson reads from the JSON key "Pharmacies". The getter and
 * setter are plain, and the field is null until it is set.
 */
package com.jaldero.entity.getCurrentPharamacies;

import com.google.gson.annotations.SerializedName;

public class GetCurrentPhamacyResponse {

    @SerializedName("Pharmacies")
    private Pharmacies pharmacies;

    public Pharmacies getPharmacies() {
        return pharmacies;
    }

    public void setPharmacies(Pharmacies Pharmacies) {
        this.pharmacies = Pharmacies;
    }
}

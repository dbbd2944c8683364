package com.jaldero.entity.getCurrentPharamacies;

import com.google.gson.annotations.SerializedName;
import com.jaldero.cmn.Pharmacy;
import com.jaldero.entity.Result;

import java.util.List;

/**
 * Payload of the pharmacies reply: the result and the pharmacies, as the same Pharmacy objects
 * the rest of the app uses.
 */
public class Pharmacies {

    @SerializedName("result")
    private Result result;

    @SerializedName("pharmacies")
    private List<Pharmacy> pharmacies = null;

    public Result getResult() {
        return result;
    }

    public List<Pharmacy> getPharmacies() {
        return pharmacies;
    }

}

/*
 * Carries the lookup lists used for medication entry: quantities, reasons for taking and
 * frequencies. It also holds a Result status, and Gson maps each field from the JSON key of the
 * same name. Getters and setters hand the stored list references straight through, so changes made
 * by a caller show up here.
 */
package com.jaldero.entity.getCurrentMedicationData;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization succeeds only if Result and the element types of all three lists are
 * Serializable as well.
 */
public class RMedications implements Serializable {

    @SerializedName("result")
    private Result result;
    /**
     * The lists start as null rather than empty, so callers must null-check each one when the JSON
     * omits its key.
     */
    @SerializedName("quantities")
    private List<RQuantity> quantities = null;
    @SerializedName("reasonsForTaking")
    private List<RReasonsForTaking> reasonsForTaking = null;
    @SerializedName("frequencies")
    private List<RFrequency> frequencies = null;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<RQuantity> getQuantities() {
        return quantities;
    }

    public void setQuantities(List<RQuantity> quantities) {
        this.quantities = quantities;
    }

    public List<RReasonsForTaking> getReasonsForTaking() {
        return reasonsForTaking;
    }

    public void setReasonsForTaking(List<RReasonsForTaking> reasonsForTaking) {
        this.reasonsForTaking = reasonsForTaking;
    }

    public List<RFrequency> getFrequencies() {
        return frequencies;
    }

    public void setFrequencies(List<RFrequency> frequencies) {
        this.frequencies = frequencies;
    }

}

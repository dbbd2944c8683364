/*
 * One medication's entry in a tracking report: identity and display fields, a percentTaken figure
 * and a list of RReport entries. Gson fills it by key, and it implements Serializable, as do
 * RReport and the RTrackingReport that holds it.
 */
package com.jaldero.entity.medTracking;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RMedicationTracking implements Serializable {
    /**
     * The numbers are boxed Longs, so each is null rather than 0 when its key is absent. Unboxing
     * one without a null check throws NullPointerException.
     */
    @SerializedName("id")
    private Long id;
    @SerializedName("percentTaken")
    private Long percentTaken;
    @SerializedName("name")
    private String name;
    @SerializedName("takeAsNeeded")
    private Long takeAsNeeded;
    @SerializedName("dosage")
    private String dosage;
    /**
     * The JSON key and the field are both spelled fequency, while the accessors are getFrequency
     * and setFrequency. Renaming the field alone keeps the mapping, but changing the annotation
     * value would stop the fequency key from being read.
     */
    @SerializedName("fequency")
    private String fequency;
    /**
     * Starts as null and stays null if the reply has no report key, so callers must check it
     * before iterating. setReport stores the list reference it is given.
     */
    @SerializedName("report")
    private List<RReport> report = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPercentTaken() {
        return percentTaken;
    }

    public void setPercentTaken(Long percentTaken) {
        this.percentTaken = percentTaken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getFrequency() {
        return fequency;
    }

    public void setFrequency(String fequency) {
        this.fequency = fequency;
    }

    public List<RReport> getReport() {
        return report;
    }

    public void setReport(List<RReport> report) {
        this.report = report;
    }

    public Long getTakeAsNeeded() {
        return takeAsNeeded;
    }

    public void setTakeAsNeeded(Long takeAsNeeded) {
        this.takeAsNeeded = takeAsNeeded;
    }
}

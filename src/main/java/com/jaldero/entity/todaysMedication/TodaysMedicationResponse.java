/*
 * Wraps the JSON object under the capitalized key TrackMedications into a TrackMedications value.
 * The field is left null when the response lacks that key.
 */
package com.jaldero.entity.todaysMedication;

import com.google.gson.annotations.SerializedName;

public class TodaysMedicationResponse {
    @SerializedName("TrackMedications")
    private TrackMedications trackMedications;

    public TrackMedications getTrackMedications() {
        return trackMedications;
    }

    public void setTrackMedications(TrackMedications trackMedications) {
        this.trackMedications = trackMedications;
    }
}

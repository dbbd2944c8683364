/*
 * Serializable Gson wrapper that maps the TrackingReport key onto an RTrackingReport.
 * getTrackingReport returns null when that key is absent from the reply.
 */
package com.jaldero.entity.medTracking;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrackingReportResponse implements Serializable {
    @SerializedName("TrackingReport")
    private RTrackingReport trackingReport;

    public RTrackingReport getTrackingReport() {
        return trackingReport;
    }

    public void setTrackingReport(RTrackingReport trackingReport) {
        this.trackingReport = trackingReport;
    }
}

package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.medTracking.RTrackingReport;

/**
 * Interface to receive medicine/medication tracking report data  API callbacks
 */

public interface SingleMedTrackingInterface  {

    /**
     * Success carries the single medication report, past tracked days and doses taken this month.
     */
    void onTrackingReportSuccess(RTrackingReport trackingReport, int pastTrackingDays, int takenThisMonth);

    void onTrackingReportFailure(String dialogButtonText);
}

package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.medTracking.RTrackingReport;

/**
 * Interface to receive single medicine/medication data API callbacks
 */
public interface MedTrackingInterface {

    /**
     * Success carries the report plus the number of past tracked days and doses taken this month.
     */
    void onMedTrackingSuccess(RTrackingReport trackingReport, int pastTrackingDays, int takenThisMonth);

    void onMedTrackingFailure(String dialogButtonText);
}

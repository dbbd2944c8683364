package com.jaldero.interfaces.restCallBack;

/**
 * Interface to receive get medication info API callbacks
 */

public interface GetMedicationInfoURLInterface {
    /**
     * Success delivers the URL of the medication information page to open.
     */
    void onMedInfoURLSuccess(String url);
    void onMedInfoURLFailure(String dialogButtonText);
}

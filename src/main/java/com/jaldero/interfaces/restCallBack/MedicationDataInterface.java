package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.getCurrentMedicationData.RMedications;

/**
 * Interface to receive medicine/medication data  API callbacks
 */
public interface MedicationDataInterface {

    /**
     * Delivers the detailed data for a single medication; failure passes the dialog button text.
     */
    void onMedicationSuccess(RMedications medications);

    void onMedicationFailure(String dialogButtonText);
}

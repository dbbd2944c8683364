/*
 * Callback pair that delivers a List of Medication on success, or one String on failure.
 */
package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.getCurrentMedication.Medication;

import java.util.List;

public interface CurrentMedicationInterface {

    void onMedicationSuccess(List<Medication> medication);

    void onMedicationFailure(String dialogButtonText);
}

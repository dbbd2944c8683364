/*
 * Callback pair that delivers a List of GetMedicationReminder on success, or one String on
 * failure.
 */
package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.getMedicationTracking.GetMedicationReminder;

import java.util.List;

public interface MedicationTrackingInterface  {

    void onMedicationTrackingSuccess(List<GetMedicationReminder> getMedicationReminders);

    void onMedicationTrackingFailure(String dialogButtonText);

}

/*
 * Carries a list of GetMedicationReminder entries under the JSON key medicationsReminders.
 */
package com.jaldero.entity.todaysMedication;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.getMedicationTracking.GetMedicationReminder;

import java.util.List;

public class TodaysMedicationRequest {

    /**
     * This starts as null, not as an empty list, so the getter returns null until a list is set.
     * The setter stores the given list reference as it is.
     */
    @SerializedName("medicationsReminders")
    private List<GetMedicationReminder> medicationsReminders = null;

    public List<GetMedicationReminder> getMedicationsReminders() {
        return medicationsReminders;
    }

    public void setMedicationsReminders(List<GetMedicationReminder> medicationsReminders) {
        this.medicationsReminders = medicationsReminders;
    }

}

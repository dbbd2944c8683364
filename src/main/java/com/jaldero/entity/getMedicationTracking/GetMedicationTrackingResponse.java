/*
 * Top-level Gson model for the medication tracking reply, holding the reminders payload found
 * under the JSON key "medicationsReminders". The field stays null if that key is absent.
 */
package com.jaldero.entity.getMedicationTracking;

import com.google.gson.annotations.SerializedName;

public class GetMedicationTrackingResponse {

    @SerializedName("medicationsReminders")
    private GetMedicationsRemindersResponse medicationsReminders;

    public GetMedicationsRemindersResponse getMedicationsReminders() {
        return medicationsReminders;
    }

    public void setMedicationsReminders(GetMedicationsRemindersResponse medicationsReminders) {
        this.medicationsReminders = medicationsReminders;
    }


}

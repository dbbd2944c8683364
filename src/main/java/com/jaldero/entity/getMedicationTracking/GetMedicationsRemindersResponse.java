/*
 * Gson fills both fields from the reply by their JSON keys; with no setters, the getters only
 * return what was parsed.
 */
package com.jaldero.entity.getMedicationTracking;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

import java.util.List;

/**
 * Payload of the medication tracking reply: the result and today's reminders.
 */
public class GetMedicationsRemindersResponse {

    @SerializedName("result")
    private Result result;

    @SerializedName("medicationReminders")
    private List<GetMedicationReminder> medicationReminders = null;

    public Result getResult() {
        return result;
    }

    /**
     * Null, not empty, when the reply has no medicationReminders key.
     */
    public List<GetMedicationReminder> getMedicationReminders() {
        return medicationReminders;
    }

}

/*
 * Describes one medication reminder as read from JSON: action and medication identifiers, the
 * medication name, the reason for taking it, and three timing values (action time, due time and
 * snooze interval). All numbers are primitive longs, so an absent key reads as 0 and cannot be
 * told apart from an explicit zero. The members are plain accessors with no conversion.
 */
package com.jaldero.entity.todaysMedication;

import com.google.gson.annotations.SerializedName;

public class MedicationsReminder {

    @SerializedName("actionId")
    private long actionId;

    /**
     * No unit or epoch is fixed here. actionTime, dueTime and snoozeInterval pass through exactly
     * as received.
     */
    @SerializedName("actionTime")
    private long actionTime;

    @SerializedName("dueTime")
    private long dueTime;

    @SerializedName("medicationId")
    private long medicationId;

    @SerializedName("medicationName")
    private String medicationName;

    @SerializedName("reasonForTaking")
    private String reasonForTaking;

    @SerializedName("snoozeInterval")
    private long snoozeInterval;

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public long getDueTime() {
        return dueTime;
    }

    public void setDueTime(long dueTime) {
        this.dueTime = dueTime;
    }

    public long getMedicationId() {
        return medicationId;
    }

    public void setMedicationId(long medicationId) {
        this.medicationId = medicationId;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public String getReasonForTaking() {
        return reasonForTaking;
    }

    public void setReasonForTaking(String reasonForTaking) {
        this.reasonForTaking = reasonForTaking;
    }

    public long getSnoozeInterval() {
        return snoozeInterval;
    }

    public void setSnoozeInterval(long snoozeInterval) {
        this.snoozeInterval = snoozeInterval;
    }


}

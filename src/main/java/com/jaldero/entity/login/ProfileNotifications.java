/*
 * Holds three notification preference flags read from JSON. It implements Serializable, so it can
 * also pass through Java serialization as well as Gson.
 */
package com.jaldero.entity.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileNotifications implements Serializable {
    /**
     * These are boxed Booleans rather than boolean, so each flag has three states: true, false, or
     * null when the key is missing. Unboxing a null getter result, for example in an if condition,
     * throws NullPointerException.
     */
    @SerializedName("medicationReminders")
    private Boolean medicationReminders;
    @SerializedName("refillReminders")
    private Boolean refillReminders;
    @SerializedName("importantUpdates")
    private Boolean importantUpdates;


    public Boolean getMedicationReminders() {
        return medicationReminders;
    }

    public void setMedicationReminders(Boolean medicationReminders) {
        this.medicationReminders = medicationReminders;
    }

    public Boolean getRefillReminders() {
        return refillReminders;
    }

    public void setRefillReminders(Boolean refillReminders) {
        this.refillReminders = refillReminders;
    }

    public Boolean getImportantUpdates() {
        return importantUpdates;
    }

    public void setImportantUpdates(Boolean importantUpdates) {
        this.importantUpdates = importantUpdates;
    }
}

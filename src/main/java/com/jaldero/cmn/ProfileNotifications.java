/*
 * Three on/off switches, for medication reminders, refill reminders and important updates; each
 * defaults to false and is Serializable.
 */
package com.jaldero.cmn;

import java.io.Serializable;

public class ProfileNotifications implements Serializable
{
    private boolean medicationReminders;
    private boolean refillReminders;
    private boolean importantUpdates;

    public boolean isMedicationReminders() {
        return medicationReminders;
    }

    public void setMedicationReminders(boolean medicationReminders) {
        this.medicationReminders = medicationReminders;
    }

    public boolean isRefillReminders() {
        return refillReminders;
    }

    public void setRefillReminders(boolean refillReminders) {
        this.refillReminders = refillReminders;
    }

    public boolean isImportantUpdates() {
        return importantUpdates;
    }

    public void setImportantUpdates(boolean importantUpdates) {
        this.importantUpdates = importantUpdates;
    }
}

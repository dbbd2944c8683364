/*
 * Wraps an array of medication reminders in one object, holding the array reference as given.
 */
package com.jaldero.cmn;

public class MedicationsReminders {

    private MedicationReminder[] medicationsReminders;

    public MedicationsReminders(MedicationReminder[] medicationsReminders) {
        this.medicationsReminders = medicationsReminders;
    }

    public MedicationsReminders() {
    }


    public MedicationReminder[] getRemindersArray() {
        return medicationsReminders;
    }

    public void setRemindersArray(MedicationReminder[] medicationsReminders) {
        this.medicationsReminders = medicationsReminders;
    }
}

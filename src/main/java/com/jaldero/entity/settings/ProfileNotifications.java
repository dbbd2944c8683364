/*
 * Holds three on/off notification categories: important updates, medication reminders and refill
 * reminders. The object sits under profileNotifications in both NotificationPrefs and
 * NotificationEditRequest.
 */
package com.jaldero.entity.settings;

import com.google.gson.annotations.SerializedName;

public class ProfileNotifications {

	/**
	 * All three fields are primitive booleans. Any key missing from the JSON reads as false, and
	 * every flag is always written out when serialized.
	 */
	@SerializedName("importantUpdates")
	private boolean importantUpdates;

	@SerializedName("medicationReminders")
	private boolean medicationReminders;

	@SerializedName("refillReminders")
	private boolean refillReminders;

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

/*
 * Callback through which a caller receives a list of medication reminders.
 */
package com.jaldero.ws;

import com.jaldero.cmn.MedicationReminder;

import java.util.List;

public interface MedicationReminderListCallback {
	void populate(List<MedicationReminder> medReminderList);
}

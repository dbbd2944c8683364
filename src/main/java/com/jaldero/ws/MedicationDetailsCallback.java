/*
 * Receives the loaded medication details when the task runs in callback mode.
 */
package com.jaldero.ws;

import com.jaldero.cmn.Medication;

public interface MedicationDetailsCallback {
	void populate(Medication details);
}

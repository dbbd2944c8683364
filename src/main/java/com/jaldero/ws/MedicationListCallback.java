/*
 * Callback through which MedicationListTask hands its loaded medication list to the caller.
 */
package com.jaldero.ws;

import com.jaldero.cmn.Medication;

import java.util.List;

public interface MedicationListCallback {
	void populate(List<Medication> medicationList);
}

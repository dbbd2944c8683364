/*
 * Receives the loaded medication option data when the request succeeds.
 */
package com.jaldero.ws;

import com.jaldero.cmn.MedicationData;

public interface MedicationDataCallback {
	void populate(MedicationData data);
}

package com.jaldero.entity.getCurrentMedicationData;

import java.io.Serializable;

/**
 * One reason for taking choice in RMedications. Nothing reads its fields yet, so it has none; Serializable
 * because RMedications is.
 */
public class RReasonsForTaking implements Serializable {

}

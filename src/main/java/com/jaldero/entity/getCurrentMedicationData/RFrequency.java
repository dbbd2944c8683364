package com.jaldero.entity.getCurrentMedicationData;

import java.io.Serializable;

/**
 * One frequency choice in RMedications. Nothing reads its fields yet, so it has none; Serializable
 * because RMedications is.
 */
public class RFrequency implements Serializable {

}

package com.jaldero.entity.getCurrentMedicationData;

import java.io.Serializable;

/**
 * One quantity choice in RMedications. Nothing reads its fields yet, so it has none; Serializable
 * because RMedications is.
 */
public class RQuantity implements Serializable {

}

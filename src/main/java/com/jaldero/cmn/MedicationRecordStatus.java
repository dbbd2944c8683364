/*
 * Three record states, each paired with a fixed integer from 0 to 2 that getValue returns.
 */
package com.jaldero.cmn;

public enum MedicationRecordStatus {
    MANUAL_VALUE(0),
    NEW_VALUE(1),
    EDITED(2);

    private int value;

    private MedicationRecordStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}

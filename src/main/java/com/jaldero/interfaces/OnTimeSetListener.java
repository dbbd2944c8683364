package com.jaldero.interfaces;

/**
 * Interface to receive the hours and minutes for the set reminder (medicine reminder) in custom time picker
 */

public interface OnTimeSetListener {
    /**
     * Delivers the reminder time chosen in the custom picker, together with the selected day.
     */
    void onHoursMinutesSet(int hour, int minute, int day);
}

package com.jaldero;

import android.Manifest;

import com.jaldero.cmn.Frequency;

/**
 * App-wide constants.
 */
public class Consts {

    /**
     * The permissions asked for before taking a photo; BaseActivity.canTakePicture checks the same
     * two.
     */
    public static final String[] PERMS_TAKE_PICTURE = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The reminder pattern of each server frequency, at index frequency id - 1 (read by
     * RemindersShowListener). Period 1: alarmsPerPeriod daily time rows; 2: alarmsPerPeriod weekly
     * rows (day and time); 4: rows the user adds; 5: as needed, no rows. Ids outside the array
     * build no rows. The daily and weekly rows themselves come from the frequency's dayCount
     * (MedicationAddActivity.onFrequencySelectedItem), so they build none here.
     */
    public static final Frequency[] FREQUENCY_CONST = {
            new Frequency(1, 0), // 1: once daily
            new Frequency(1, 0), // 2: twice daily
            new Frequency(1, 0), // 3: three times daily
            new Frequency(1, 0), // 4: four times daily
            new Frequency(2, 0), // 5: once a week
            new Frequency(4, 0), // 6: other schedule
            new Frequency(5, 0)  // 7: as needed
    };
}

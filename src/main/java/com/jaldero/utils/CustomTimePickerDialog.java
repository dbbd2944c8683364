/*
 * Time picker dialog whose minute spinner offers only quarter hours. The spinner then holds an
 * index from 0 to 3 instead of a minute, so the constructor divides the minute by 15, and
 * updateTime and the positive button convert between index and minute while mMinutesRestricted is
 * true. The restriction is applied in onAttachedToWindow by finding the platform's internal picker
 * views by id; if that fails, the minute is converted back and stays unrestricted. The superclass
 * gets no listener; onClick reports the time to the stored one.
 */
package com.jaldero.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

public class CustomTimePickerDialog extends TimePickerDialog {
    /**
     * Step between selectable minutes; 60 must divide evenly by it for the spinner labels to line
     * up with the indexes.
     */
    private static final int TIME_PICKER_INTERVAL = 15;
    private final OnTimeSetListener mTimeSetListener;
    private TimePicker mTimePicker;
    private boolean mMinutesRestricted;
    private final static int THEME = 3;

    public CustomTimePickerDialog(final Context context,
                                  final OnTimeSetListener listener, final int hourOfDay, final int minute,
                                  final boolean is24HourView) {
        // The null listener keeps the superclass from reporting the raw index; minute 37 becomes
        // index 2, which shows as "30" once the spinner is restricted.
        super(context, THEME, null, hourOfDay, minute / TIME_PICKER_INTERVAL,
                is24HourView);

        mTimeSetListener = listener;
    }

    @Override
    public void updateTime(final int hourOfDay, final int minuteOfHour) {
        // mTimePicker is only assigned in onAttachedToWindow, so this works once the dialog is
        // attached to its window.
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(mMinutesRestricted ? minuteOfHour / TIME_PICKER_INTERVAL : minuteOfHour);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                if (mTimeSetListener != null && mTimePicker != null) {
                    // Converts the spinner index back to minutes; index 3 reports 45.
                    mTimeSetListener.onTimeSet(mTimePicker,
                            mTimePicker.getCurrentHour(), mMinutesRestricted
                                    ? mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL
                                    : mTimePicker.getCurrentMinute());
                }
                break;
            case BUTTON_NEGATIVE:
                cancel();
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Look up the internal picker views by id to restrict minutes to the interval steps
        try {
            final Resources system = Resources.getSystem();
            mTimePicker = (TimePicker) findViewById(system.getIdentifier("timePicker", "id", "android"));

            final NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker
                    .findViewById(system.getIdentifier("minute", "id", "android"));
            mMinuteSpinner.setMinValue(0);
            // Four entries, 0 to 3, labelled "00", "15", "30" and "45" by the loop below.
            mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
            final List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }
            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
            mMinutesRestricted = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Unrestricted minutes: undo the interval division the constructor applied
            if (mTimePicker != null) {
                // Undoes the constructor's division so index 2 becomes minute 30; the minute
                // within the quarter is lost, so 37 shows as 30.
                mTimePicker.setCurrentMinute(mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
            }
        }
    }


}

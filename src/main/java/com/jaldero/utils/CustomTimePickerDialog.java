package com.jaldero.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CustomTimePickerDialog extends TimePickerDialog {
    private static final int TIME_PICKER_INTERVAL = 15;
    private final OnTimeSetListener mTimeSetListener;
    private TimePicker mTimePicker;
    private final static int THEME = 3;

    public CustomTimePickerDialog(final Context context,
                                  final OnTimeSetListener listener, final int hourOfDay, final int minute,
                                  final boolean is24HourView) {
        super(context, THEME, null, hourOfDay, minute / TIME_PICKER_INTERVAL,
                is24HourView);

        mTimeSetListener = listener;
    }

    @Override
    public void updateTime(final int hourOfDay, final int minuteOfHour) {
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minuteOfHour / TIME_PICKER_INTERVAL);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                if (mTimeSetListener != null) {
                    mTimeSetListener.onTimeSet(mTimePicker,
                            mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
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
            final Class<?> classForIdTimePicker = Class.forName("com.android.internal.R$id");
            final Field timePickerField = classForIdTimePicker.getField("timePicker");
            mTimePicker = (TimePicker) findViewById(timePickerField.getInt(null));
            final Field field = classForIdTimePicker.getField("minute");

            final NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker
                    .findViewById(field.getInt(null));
            mMinuteSpinner.setMinValue(0);
            mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
            final List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }
            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Opens a time picker preset to a time rounded down to a 15-minute step. It forwards the chosen
 * hour and minute, together with the caller's reminder value, to the given listener.
 */
package com.jaldero.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.jaldero.interfaces.OnTimeSetListener;

import java.util.Calendar;

public class IntervalTimePicker {

	private static final int TIME_PICKER_INTERVAL = 15;

	public static void getTimePicker(Context context, final int reminder, long currTime,
			final OnTimeSetListener timeSetListener) {
		
		int currMins = 0, currHours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// A currTime of -1 means no preset, so the dialog opens at the current hour with minute 0;
		// otherwise 10:38 becomes 10:30, since 38/15 = 2.
		if(currTime!=-1) {
			Calendar timeToSet = Calendar.getInstance();
			timeToSet.setTimeInMillis(currTime);
			currHours = timeToSet.get(Calendar.HOUR_OF_DAY);
			// round down to the picker interval
			currMins = (timeToSet.get(Calendar.MINUTE)/TIME_PICKER_INTERVAL)*TIME_PICKER_INTERVAL;
		}

		TimePickerDialog picker = new CustomTimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						timeSetListener.onHoursMinutesSet(hourOfDay, minute,
								reminder);
					}
				}, currHours, currMins, false);
		picker.setTitle("Select Time");
		picker.show();

	}

}

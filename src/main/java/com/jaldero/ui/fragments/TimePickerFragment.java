package com.jaldero.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.jaldero.interfaces.OnTimeSetListener;
import com.jaldero.utils.TimePickerDialogFixedNougatSpinner;

import java.util.Calendar;

/**
 * Reminder time picker used on Android 7.0, where the spinner picker is shown through
 * TimePickerDialogFixedNougatSpinner. The chosen time goes back to the listener with the
 * reminder's number.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	private OnTimeSetListener listener;
	private int reminderNum;
	private long savedMilli;

	/**
	 * savedMilli of -1 starts the picker at the current hour with minutes at 0, as
	 * IntervalTimePicker does.
	 */
	public static TimePickerFragment getInstance(OnTimeSetListener listener, int reminderNum, long savedMilli) {
		TimePickerFragment fragment = new TimePickerFragment();
		fragment.listener = listener;
		fragment.reminderNum = reminderNum;
		fragment.savedMilli = savedMilli;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt by the system without its listener: close the picker rather than drop the time.
		if (listener == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		int minute = 0;
		if (savedMilli != -1) {
			calendar.setTimeInMillis(savedMilli);
			minute = calendar.get(Calendar.MINUTE);
		}
		return new TimePickerDialogFixedNougatSpinner(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this,
				calendar.get(Calendar.HOUR_OF_DAY), minute, false);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (listener != null) {
			listener.onHoursMinutesSet(hourOfDay, minute, reminderNum);
		}
	}
}

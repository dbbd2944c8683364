package com.jaldero.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jaldero.R;

/**
 * Single-choice list of the days of the week for a weekly reminder row. The chosen position and
 * day name go back through QuantityValuesSetListener.
 */
public class ValuesDialog extends DialogFragment {

	private QuantityValuesSetListener listener;

	public static void showDialog(Activity activity, QuantityValuesSetListener listener, String tag) {
		ValuesDialog dialog = new ValuesDialog();
		dialog.listener = listener;
		dialog.show(activity.getFragmentManager(), tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt by the system without its listener: close the list rather than drop the day.
		if (listener == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String[] weekDays = getResources().getStringArray(R.array.week_days);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.day_of_week);
		builder.setItems(weekDays, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onValuesSet(which, weekDays[which]);
				}
			}
		});
		return builder.create();
	}

	public interface QuantityValuesSetListener {
		void onValuesSet(int num, String value);
	}
}

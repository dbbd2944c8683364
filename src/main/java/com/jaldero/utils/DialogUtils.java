package com.jaldero.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jaldero.R;

/**
 * Small dialogs shared by several screens.
 */
public class DialogUtils {

	/**
	 * Shows the message with Yes and No buttons; both go to the listener, which tells them apart by
	 * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
	 */
	public static void AlertWithYesNo(Context context, String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, listener)
				.setNegativeButton(R.string.no, listener)
				.show();
	}
}

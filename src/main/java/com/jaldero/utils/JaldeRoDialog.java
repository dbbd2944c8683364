/*
 * Shows a modal message with a single OK button. The int overloads resolve string resources and
 * the shorter overloads pass a null listener; both lead to the two String versions. Those inflate
 * a layout, set its text and build an AlertDialog. The optional listener runs only after OK is
 * pressed and the dialog is dismissed.
 */
package com.jaldero.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldero.R;

public class JaldeRoDialog {

	/**
	 * Called with the dismissed dialog once the user presses OK.
	 */
	public interface OnJaldeRoDialogHiddenListener {
		public void onDialogHidden(DialogInterface dialog);
	}

	public static void showDialog(int msgId, Context con) {
		showDialog(con.getString(msgId), con, null);
	}

	public static void showDialog(int msgId, Context con,
			OnJaldeRoDialogHiddenListener l) {
		showDialog(con.getString(msgId), con, l);
	}

	public static void showDialog(String msg, Context con) {
		showDialog(msg, con, null);
	}

	public static void showDialog(String msg, Context con,
			final OnJaldeRoDialogHiddenListener l) {

		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the builder attaches it as the dialog body.
		View layout = inflater.inflate(R.layout.jaldero_dialog, null);

		TextView message = (TextView) layout.findViewById(R.id.txt_normal);
		message.setText(msg);

		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setView(layout);

		// OK button
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (l != null)
							l.onDialogHidden(dialog);
					}
				});
		if (con != null)
			builder.show();
	}

	public static void showDialog(int msgId, int htmlId, Context con) {
		showDialog(con.getString(msgId), con.getString(htmlId), con, null);
	}

	/**
	 * Shows msg as plain text and renders htmlMsg from HTML; the link movement method makes
	 * anchors in htmlMsg tappable.
	 */
	public static void showDialog(String msg, String htmlMsg, Context con,
			final OnJaldeRoDialogHiddenListener l) {

		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_login_help, null);

		TextView message = (TextView) layout.findViewById(R.id.txt_normal);
		message.setText(msg);

		TextView html = (TextView) layout.findViewById(R.id.txt_hyperlink);
		html.setText(Html.fromHtml(htmlMsg));
		html.setMovementMethod(LinkMovementMethod.getInstance());

		AlertDialog.Builder builder = new AlertDialog.Builder(con);

		builder.setView(layout);

		// OK button
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (l != null)
							l.onDialogHidden(dialog);

					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

}

/*
 * Static helpers for shifting epoch milliseconds between time zones, opening a mail chooser,
 * showing the fingerprint login dialog and checking for API 23 or later. The three toX methods all
 * call convertTime. convertTime adds the difference between the target and source zone offsets,
 * both taken at the given instant.
 */
package com.jaldero.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.interfaces.OnCancelBioMetricListener;

import java.util.TimeZone;

public final class Utility {

	public static final TimeZone utcTZ = TimeZone.getTimeZone("UTC");
	public static final TimeZone gmtTZ = TimeZone.getTimeZone("GMT");

	public static long toLocalTime(long utcToConvert, TimeZone targetTZ) {
		return convertTime(utcToConvert, utcTZ, targetTZ);
	}
	public static long toUTC(long localToConvert, TimeZone localTZ) {
		return convertTime(localToConvert, localTZ, utcTZ);
	}

	public static long toGMT(long timeToConvert, TimeZone fromTZ) {
		return convertTime(timeToConvert, fromTZ, gmtTZ);
	}

	//This method can be used by apps who want to display date/time in UTC or in local timezone.
	public static long convertTime(long timeToConvert, TimeZone fromTZ, TimeZone toTZ) {
		// For example, converting from UTC to a zone at UTC+5:30 adds 19,800,000 ms.
		long timeAdjust = getTimeZoneOffset(timeToConvert, fromTZ, toTZ);
		return timeToConvert + timeAdjust;
	}

	/**
	 * Both branches reduce to the target offset minus the source offset. For example, source UTC+2
	 * (7,200,000) and target UTC-5 (-18,000,000) take the first branch. The target becomes
	 * 18,000,000, and the sum 25,200,000 is negated to -25,200,000, which equals -5 h minus +2 h.
	 */
	private static long getTimeZoneOffset(long time, TimeZone fromTZ, TimeZone toTZ) {
		int gmtOffsetSource = fromTZ.getOffset(time);
		int gmtOffsetTarget = toTZ.getOffset(time);

		//Compute difference between source/target offsets
		long adjust;
		if (gmtOffsetSource >= 0) {
			if (gmtOffsetTarget > 0) {
				gmtOffsetTarget *= -1;
			} else {
				gmtOffsetTarget = Math.abs(gmtOffsetTarget);
			}
			adjust = gmtOffsetSource + gmtOffsetTarget;
			adjust *= -1;
		} else {
			if (gmtOffsetTarget <= 0) {
				gmtOffsetTarget = Math.abs(gmtOffsetTarget) * -1;
			}
			adjust = gmtOffsetTarget + Math.abs(gmtOffsetSource);
		}
		return adjust;
	}


	public static void CallEmailIntent(Activity activity, String emailAddress, String emailSubject, String emailBodyHTML) {
		try {
		    Intent intent = new Intent(Intent.ACTION_SENDTO);
		    // Address, subject and body are each URI-encoded so that spaces, & or ? do not break
		    // the mailto query. When no app can handle the chooser, the exception is caught and a
		    // toast is shown.
		    intent.setData(Uri.parse("mailto:" + Uri.encode(emailAddress) + "?subject=" + Uri.encode(emailSubject) + "&body=" + Uri.encode(emailBodyHTML)));
		    activity.startActivity(Intent.createChooser(intent, "Send mail..."));
		} catch (ActivityNotFoundException e) {
		    e.printStackTrace();
			Toast.makeText(activity, activity.getString(R.string.error_email_intent),Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Builds a non-cancelable dialog from dialog_fingerprint. Its button labelled Cancel calls
	 * cancelBioMetric, and the cancelFinger view runs the caller's listener. The dialog is
	 * returned already shown, so the caller can dismiss it.
	 */
	public static AlertDialog showLoginAlert(Activity context, View.OnClickListener onClickListener, OnCancelBioMetricListener onCancelBioMetricListener) {
		AlertDialog loginDialog;
		AlertDialog.Builder window = new AlertDialog.Builder(context);

		View dialogView = context.getLayoutInflater().inflate(R.layout.dialog_fingerprint, null);

		TextView cancelFinger;

		cancelFinger = dialogView.findViewById(R.id.cancelFinger);

		window.setView(dialogView);
		window.setCancelable(false);

		window.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancelBioMetricListener.cancelBioMetric();
			}
		});

		cancelFinger.setOnClickListener(onClickListener);

		loginDialog = window.create();
		loginDialog.show();

		return loginDialog;
	}

	/**
	 * Build.VERSION_CODES.M is API 23.
	 */
	public static boolean isMarshmallow() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	}
}

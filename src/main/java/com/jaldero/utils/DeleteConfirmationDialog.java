package com.jaldero.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jaldero.R;
import com.jaldero.ui.IndividualMedicationActivity;
import com.jaldero.ui.ProfileActivity;

/**
 * Yes/No confirmation before deleting an item. Yes hands the item back to the screen's
 * proceedDelete; No only closes the dialog.
 */
public class DeleteConfirmationDialog {

	/**
	 * For a row of the profile lists: group is the list group, childPosition the row (or item id)
	 * that ProfileActivity.proceedDelete expects.
	 */
	public static void showDeleteDialog(Context con, final int group, final ProfileActivity activity,
			final long childPosition, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setMessage(message);
		builder.setNeutralButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.proceedDelete(group, childPosition);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public static void showDeleteDialogForIndividual(Context con, final IndividualMedicationActivity activity,
			final int medicationID, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setMessage(message);
		builder.setNeutralButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.proceedDelete(medicationID);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}

/*
 * Turns numeric message codes into feedback for the user, on the thread that owns this Handler.
 * handleMessage maps each what value to a long, centred toast, a dialog, or nothing at all. Codes
 * -1 and -4 also finish the calling activity, and code 4 opens the app's store page once its
 * dialog is hidden. Codes with no branch are ignored.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.jaldero.utils.JaldeRoDialog;

public class ServiceMessageHandler extends Handler {

    // ----Variables----
    private Context context;
    /**
     * Needed in addition to context so the handler can finish the screen and start the store
     * intent.
     */
    private Activity callingActivity;

    // ----Constants----
    private static final String SUCCESSFULLY_SAVED = "Successfully saved";
    private static final String NEW_MEDICATIONS_ADDED = "New medications are highlighted in yellow. Please choose a 'Reason for Taking' for each medication to complete the record!";
    private static final String CONNECTION_ERROR = "Connection error";
    private static final String ERROR = "Internal Error";
    private static final String PROFILE_DELETED = "Profile Deleted";
    private static final String SUCCESSFULLY_SENT_INVITE = "Invite successfully sent";

    // ----Constructors----
    public ServiceMessageHandler(Context context, Activity callingActivity) {

        this.context = context;
        this.callingActivity = callingActivity;

    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 1) { // connection error
            Toast statusMessage = Toast.makeText(context, CONNECTION_ERROR, Toast.LENGTH_LONG);
            statusMessage.setGravity(Gravity.CENTER, 0, 0);
            statusMessage.show();
        } else if (msg.what == 2) { // show the given message
            // msg.obj must be a CharSequence here, because the cast fails for any other type.
            Toast statusMessage = Toast.makeText(context, (CharSequence) msg.obj, Toast.LENGTH_LONG);
            statusMessage.setGravity(Gravity.CENTER, 0, 0);
            statusMessage.show();
        } else if (msg.what == 3) { // Internal Error
            Toast statusMessage = Toast.makeText(context, ERROR, Toast.LENGTH_LONG);
            statusMessage.setGravity(Gravity.CENTER, 0, 0);
            statusMessage.show();
        } else if (msg.what == 4) { // Update Available
            // The dialog text comes from msg.obj through toString, so code 4 needs a non-null obj.
            JaldeRoDialog.showDialog(msg.obj.toString(), context, new JaldeRoDialog.OnJaldeRoDialogHiddenListener() {
                @Override
                public void onDialogHidden(DialogInterface dia) {
                    // The store intent starts from the dialog's hidden callback, so the notice is
                    // shown before the page opens.
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                    updateIntent.setData(Uri.parse("market://details?id=com.jaldeRo"));
                    callingActivity.startActivity(updateIntent);
                }
            });
        } else if (msg.what == -1) { // Successfully saved
            // Code -1 shows the same text as -3, but it also closes the calling screen first.
            callingActivity.finish();
            Toast statusMessage = Toast.makeText(context, SUCCESSFULLY_SAVED, Toast.LENGTH_LONG);
            statusMessage.setGravity(Gravity.CENTER, 0, 0);
            statusMessage.show();
        } else if (msg.what == 0 || msg.what == -2) {
            // nothing to show for these
        } else if (msg.what == -3) { // Successfully saved
            Toast statusMessage = Toast.makeText(context, SUCCESSFULLY_SAVED, Toast.LENGTH_LONG);
            statusMessage.setGravity(Gravity.CENTER, 0, 0);
            statusMessage.show();

        } else if (msg.what == -4) { // Invite successfully sent
            // As with -1, the calling screen is closed and then the invite notice is shown.
            callingActivity.finish();
            Toast statusMessage = Toast.makeText(context, SUCCESSFULLY_SENT_INVITE, Toast.LENGTH_LONG);
            statusMessage.setGravity(Gravity.CENTER, 0, 0);
            statusMessage.show();

        } else if (msg.what == -5) { // Profile Deleted
            Toast statusMessage = Toast.makeText(context, PROFILE_DELETED, Toast.LENGTH_LONG);
            statusMessage.setGravity(Gravity.CENTER, 0, 0);
            statusMessage.show();
        }

    }
}

/*
 * Builds the take and skip action buttons for medication reminder notifications, and cancels a
 * posted notification by id. Each action builder reads the "isMultipleMeds" extra from the
 * caller's intent and passes it to getActionLabel to choose a singular or plural label. It then
 * stamps an action string on that same intent and wraps it in an immutable PendingIntent that
 * starts a service.
 */
package com.jaldero.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.jaldero.R;

public class NotificationUtils {
    /**
     * Cancels the notification posted with this id; if the system returns no NotificationManager,
     * nothing happens.
     */
    public static void clearSpecificNotifications(Context context, int id){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(manager!=null){
            manager.cancel(id);
        }
    }

    public static NotificationCompat.Action skipMedicationAction(Context context, Intent skipMedicationIntent) {
        int skipRequestCode = 1221;
        int skipIcon = R.drawable.ic_missed_notifications;
        boolean isMultipleMedications = skipMedicationIntent.getBooleanExtra("isMultipleMeds", false);
        String actionLabel = getActionLabel(context, isMultipleMedications, false);


        // Sets the action on the caller's own Intent object rather than on a copy, so the caller
        // sees this action afterwards.
        skipMedicationIntent.setAction("skip_specific_medications");
        // The request code is the current time truncated to int plus 1221, so it changes from call
        // to call. PendingIntents are matched by request code and intent, so a new code gives a
        // separate PendingIntent instead of reusing an earlier one.
        PendingIntent pendingIntent = PendingIntent.getService(context, (int) System.currentTimeMillis() + skipRequestCode, skipMedicationIntent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Action(skipIcon,
                        actionLabel, pendingIntent);
    }

    public static NotificationCompat.Action takeMedicationAction(Context context, Intent takeMedicationIntent) {
        int takeRequestCode = 1441;
        int takeIcon = R.drawable.ic_take_notifications;

        boolean isMultipleMedications = takeMedicationIntent.getBooleanExtra("isMultipleMeds", false);
        String actionLabel = getActionLabel(context, isMultipleMedications, true);

        takeMedicationIntent.setAction("take_specific_medications");
        // Same request-code scheme as the skip action, offset by 1441 instead of 1221.
        PendingIntent pendingTakeIntent = PendingIntent.getService(context, (int) System.currentTimeMillis() + takeRequestCode, takeMedicationIntent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Action(takeIcon, actionLabel, pendingTakeIntent);
    }

    /**
     * The two flags pick one of four label strings. For example, multiple=true and take=false
     * gives the skip_multiple label.
     */
    private static String getActionLabel(Context context, boolean isMultipleMedications, boolean isTakeMedication) {
        String actionLabel;
        if(isMultipleMedications){
            if(isTakeMedication){
                actionLabel = context.getString(R.string.notification_content_action_label_take_multiple);
            }
            else {
                actionLabel = context.getString(R.string.notification_content_action_label_skip_multiple);
            }
        }
        else {
            if(isTakeMedication){
                actionLabel = context.getString(R.string.notification_content_action_label_take_single);
            }
            else {
                actionLabel = context.getString(R.string.notification_content_action_label_skip_single);
            }
        }
        return actionLabel;
    }
}

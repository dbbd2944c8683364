/*
 * Handles the tap on a medication push notification by reading the intent extras and deciding
 * where the user goes. It first chooses a login screen: the passcode screen when a user is logged
 * in and has a pin, and LoginActivity otherwise. Next, if the app session has not timed out and
 * the extras mark the push as active, it shows an alert describing the due medication. If the
 * session timed out, it saves the profile and medication ids and opens the chosen login screen.
 * Otherwise it opens CircleOfCareActivity for dependents or MainActivity for the user. When the
 * intent carries no extras, nothing further happens.
 */
package com.jaldero.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.jaldero.JaldeRoApplication;
import com.jaldero.R;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.NotificationUtils;

/**
 * Handles a tapped push notification and routes the user to the right screen.
 */
public class PushHandlerActivity extends Activity {

    /**
     * Tag used for the android.util.Log calls below.
     */
    private static final String TAG = "PushHandlerActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Every branch of the login choice below sets this, so it is non-null wherever it is
        // started later.
        Intent medsIntentNext = null;
        if (getIntent().getExtras() != null) {
            final String firstName = getIntent().getExtras().getString("name");
            final String mMedName = getIntent().getExtras().getString("medicationName");
            // Missing booleans default to false, so a push without isActive never shows the alert.
            final boolean isMultipleMed = getIntent().getExtras().getBoolean("isMultipleMeds", false);
            final String accountId = getIntent().getExtras().getString("fcm_accountId");
            final String profileId = getIntent().getExtras().getString("fcm_profileId");
            final String medicationId = getIntent().getExtras().getString("medicationId");
            final String dueTimeString = getIntent().getStringExtra("dueTime");
            final boolean isDependent = getIntent().getBooleanExtra("isDependent", false);
            // A value of 0 means there is no notification to clear; every clearNotification call
            // checks this first.
            final int mNotificationIdentifier = getIntent().getIntExtra("FCM_NOTIFICATION_IDENTIFIER", 0);
            final boolean isActive = getIntent().getExtras().getBoolean("isActive", false);

            LogHelper.e(firstName + " " + accountId + " " + profileId + " " + medicationId + " " + getIntent().getExtras().toString());
            // Login state and the pin flag live in the credentials file; the display option and
            // the saved ids live in the app preferences file.
            SharedPreferences mCredentialsPrefs = getApplicationContext().getSharedPreferences("SP_to_remember_credentials", MODE_PRIVATE);
            SharedPreferences mAppPreferences = this.getSharedPreferences("prefFile_default", MODE_PRIVATE);
            // When true, the alert text includes the medication name.
            final boolean needToShowMedName = mAppPreferences.getBoolean("hasIncludeTurncatedMedicationName", false);
            if (mCredentialsPrefs.getBoolean("account_has_logged_in_user", false)) {
                LogHelper.d("HAVE logged in user");
                if (mCredentialsPrefs.getBoolean("has_pin", false)) {
                    LogHelper.d("login with PASSCODE");
                    medsIntentNext = PasscodeActivity.newIntent(PushHandlerActivity.this, 4);
                    // NEW_TASK with CLEAR_TASK starts the screen as the root of a fresh task and
                    // removes the activities that were already there.
                    medsIntentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    LogHelper.d("login with EMAIL/PASS");
                    medsIntentNext = new Intent(PushHandlerActivity.this, LoginActivity.class);
                    medsIntentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            } else {
                LogHelper.d("DONT HAVE logged in user");
                LogHelper.d("login with EMAIL/PASS");
                medsIntentNext = new Intent(PushHandlerActivity.this, LoginActivity.class);
                medsIntentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // The checks run in order: active and not timed out shows the alert; timed out goes to
            // login; then dependent; then main. For example, isActive true with no timeout shows
            // the alert even when isDependent is also true.
            if ((!JaldeRoApplication.timedOut()) && isActive) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PushHandlerActivity.this);
                builder.setTitle(getString(R.string.app_name));
                String showAlertMsg = "";
                if (!TextUtils.isEmpty(dueTimeString)) {
                    Log.e(TAG, "dueTimeInRequiredFormat() needToShowMedName - " + needToShowMedName + " ,isMultipleMed - " + isMultipleMed);
                    // When the name is shown, the single-with-name format is used whether or not
                    // isMultipleMed is set. For example, needToShowMedName false, isMultipleMed
                    // true and dueTime "8:00 AM" select notification_content_multiple, filled with
                    // firstName and "8:00 AM".
                    showAlertMsg = needToShowMedName ? isMultipleMed ? String.format(getString(R.string.notification_content_single_with_med_name), firstName, mMedName, dueTimeString) :
                            String.format(getString(R.string.notification_content_single_with_med_name), firstName, mMedName, dueTimeString) :
                            isMultipleMed ? String.format(getString(R.string.notification_content_multiple), firstName, dueTimeString) :
                                    String.format(getString(R.string.notification_content_single), firstName, dueTimeString);
                } else {
                    Log.e(TAG, "No dueTimeInRequiredFormat() needToShowMedName - " + needToShowMedName + " ,isMultipleMed - " + isMultipleMed);
                    // Without a due time the multiple-medication flag is not used; only the name
                    // option picks the format.
                    showAlertMsg = needToShowMedName ? String.format(getString(R.string.notification_content_without_due_time_with_med_name), firstName, mMedName) :
                            String.format(getString(R.string.notification_content_without_due_time), firstName);
                }
                builder.setMessage(showAlertMsg);
                // Close only dismisses and finishes the activity; no screen is opened and the
                // notification is not cleared.
                builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
                builder.show();
            } else if (JaldeRoApplication.timedOut()) {
                SharedPreferences.Editor editor = mAppPreferences.edit();
                // The ids from the push are saved under the same keys as the extras before the
                // user is sent to log in.
                editor.putString("fcm_profileId", profileId);
                editor.putString("medicationId", medicationId);
                editor.putBoolean("isDependent", isDependent);
                editor.apply();
                if (mNotificationIdentifier != 0) {
                    clearNotification(mNotificationIdentifier);
                }
                // The activity finishes and the login screen chosen above starts.
                finish();
                startActivity(medsIntentNext);
            } else if (isDependent) {
                // This replaces the login intent; no task flags are set and nothing is saved to
                // preferences on this path.
                medsIntentNext = new Intent(PushHandlerActivity.this, CircleOfCareActivity.class);
                if (mNotificationIdentifier != 0) {
                    clearNotification(mNotificationIdentifier);
                }
                finish();
                startActivity(medsIntentNext);
            } else {
                SharedPreferences.Editor editor = mAppPreferences.edit();
                editor.putString("fcm_profileId", profileId);
                editor.putString("medicationId", medicationId);
                // Writing false explicitly overwrites any true value a dependent push stored
                // earlier.
                editor.putBoolean("isDependent", false);
                editor.apply();
                medsIntentNext = new Intent(PushHandlerActivity.this, MainActivity.class);
                medsIntentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Asks MainActivity to open its first tab.
                medsIntentNext.putExtra("CurrentTab", 0);
                if (mNotificationIdentifier != 0) {
                    clearNotification(mNotificationIdentifier);
                }
                finish();
                startActivity(medsIntentNext);
            }
        }
    }


    /**
     * Removes the notification with the given id through NotificationUtils.
     */
    private void clearNotification(int fcmNotificationIdentifier) {
        NotificationUtils.clearSpecificNotifications(PushHandlerActivity.this, fcmNotificationIdentifier);
    }
}

/*
 * Obtains a Firebase Cloud Messaging token, caches it with the app version code, and passes it on
 * to the backend and to Intercom. The constructor first checks Google Play services, then reads
 * the cached token; an empty or stale one starts registerInBackground, which requests a new token
 * off the main thread and, once it finishes, sends it to the backend and caches it. A valid cached
 * token goes to the backend and Intercom only when sendTokenToServer is true. The regId field
 * carries the token between these steps.
 */
package com.jaldero.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jaldero.JaldeRoApplication;
import com.jaldero.R;
import com.jaldero.cmn.RegistrationToken;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ws.RegisterPushTokenTask;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.io.IOException;

public class GcmManager {
    public static final String TAG = "GcmManager";
    /**
     * Keys in the "prefFile_default" preferences file; the same file is handed to
     * RegisterPushTokenTask and is read for "accountType".
     */
    public static final String REGISTRATION_TOKEN = "registrationToken";
    private final static String APP_VERSION = "appVersion";
    /**
     * Used as the request code for the activity result if the user starts the fix offered by the
     * Play services error dialog.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9800;
    FirebaseInstanceId instanceID;
    private String regId;
    private Context context;

    public GcmManager(Context context, boolean sendTokenToServer) {
        this.context = context;
        // Without Play services no token is read or requested, and regId stays null.
        if (checkPlayServices()) {
            instanceID = FirebaseInstanceId.getInstance();
            regId = getRegistrationId(context);

            LogHelper.e(regId);

            // An empty result covers both a missing token and one cached under another app
            // version.
            if (regId.isEmpty()) {
                registerInBackground();

            } else {
                if (sendTokenToServer) {
                    sendRegistrationIdToBackend(this.context);
                    sendRegistrationIdToIntercom(this.context);

                }

            }

        } else {
            LogHelper.i("No valid Google Play Services APK found.");
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);

        if (result != ConnectionResult.SUCCESS) {
            // Only user-resolvable errors show a dialog, which needs the context to be a
            // BaseActivity; in both cases the method reports failure.
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog((BaseActivity) context, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }

        return true;
    }

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationToken = prefs.getString(REGISTRATION_TOKEN, "");

        if (registrationToken.isEmpty()) {
            Log.d(TAG, "Registration not found.");
            return "";
        }

        // Check if app was updated; if so, it must be cleared the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // A token stored with no version falls back to Integer.MIN_VALUE, so it differs from the
        // version code and counts as stale, as does any token cached by another version.
        if (registeredVersion != currentVersion) {
            Log.d(TAG, "App version changed.");
            return "";
        }
        return registrationToken;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer compared in getRegistrationId; a failed lookup of the
            // app's own package becomes an unchecked exception.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // This should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";

                try {
                    if (instanceID == null) {
                        instanceID = FirebaseInstanceId.getInstance();
                    }
                    /* Delete the FCM Token */
                    FirebaseInstanceId.getInstance().deleteInstanceId();

                    // The instance id was deleted just above, so this request issues a fresh token
                    // instead of returning the previous one.
                    regId = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM");
                    msg = "Device registered, the new FCM Token =" + regId;
                    Log.d(TAG, msg);
                } catch (IOException ex) {
                    // On IOException regId keeps its earlier value, normally "" from
                    // getRegistrationId, and msg carries the error text.
                    msg = "Error :" + ex.getMessage();
                    Log.e(TAG, msg);
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Runs on the main thread after doInBackground; the backend send is skipped for an
                // empty token and happens regardless of sendTokenToServer, and Intercom is not
                // contacted on this path. If registration failed, "" is cached, so the next
                // construction registers again.
                Log.d(TAG, "Saving regId on app version " + msg);
                sendRegistrationIdToBackend(context);
                storeRegistrationId(context, regId);
            }
        }.execute(null, null, null);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        LogHelper.i("Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REGISTRATION_TOKEN, regId);
        editor.putInt(APP_VERSION, appVersion);
        // apply writes to disk asynchronously, while reads through these preferences see the new
        // values at once.
        editor.apply();
    }

    private SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences("prefFile_default", Context.MODE_PRIVATE);
    }

    /**
     * Sends the registration token to the backend.
     */
    private void sendRegistrationIdToBackend(Context context) {

        // Only a non-empty token is sent; RegisterPushTokenTask receives the same preferences file
        // that holds the token cache.
        if (!regId.isEmpty()) {

            RegistrationToken registrationToken = new RegistrationToken();
            registrationToken.setTokenId(regId);
            new RegisterPushTokenTask(getGcmPreferences(context)).execute(registrationToken);
        }
    }

    private void sendRegistrationIdToIntercom(Context context) {
        if (!regId.isEmpty()) {
            SharedPreferences prefs = getGcmPreferences(context);

            IntercomPushClient intercomPushClient = new IntercomPushClient();
            String accountType = prefs.getString("accountType", "");

            // Only accounts whose stored accountType matches the group or autopop string resource,
            // ignoring case, register with Intercom; any other value skips the push client.
            if(accountType.equalsIgnoreCase(context.getString(R.string.account_type_group)) || accountType.equalsIgnoreCase(context.getString(R.string.account_type_autopop))){
                intercomPushClient.sendTokenToIntercom(JaldeRoApplication.getApplication(context), regId);
            }
        }
    }
}

/*
 * Static helpers shared across screens: API level checks, a blocking progress dialog, one lazily
 * created Gson instance, and a lookup of the account owner among profiles.
 */
package com.jaldero.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.entity.getProfile.ProfileDetails;
import com.jaldero.entity.getProfile.Profiles;

public class JaldeRoUtils {

    /**
     * Private, so the helper class is never instantiated.
     */
    private JaldeRoUtils() {
    }

    private static final String TAG = "JaldeRoUtils";

    /**
     * True on API 23 and above.
     */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True on API 24 and above.
     */
    public static boolean isNoughat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Shows the dialog first and ignores a BadTokenException, which is raised when the context's
     * window cannot host a dialog. It then makes the dialog non-cancelable, gives it a transparent
     * background and replaces its content with the custom progress layout.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog loadingDialog = new ProgressDialog(context);
        try {
            loadingDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        loadingDialog.setMessage(context.getResources().getString(
                R.string.loading));
        // Set layout of progress dialog
        loadingDialog.setContentView(R.layout.progressdialog);
        return loadingDialog;
    }

    public static ProgressBar createProgressBar(Activity activity) {

        ProgressBar progressBar = new ProgressBar(activity, null,
                android.R.attr.progressBarStyleSmall);

        return progressBar;
    }

    private static Gson gson;

    /**
     * Created with default settings on the first call and reused after that.
     */
    public static Gson getGsonParser() {
        if (null == gson) {
            GsonBuilder builder = new GsonBuilder();
            gson = builder.create();
        }
        return gson;
    }

    /**
     * Returns the first profile whose account-owner flag equals 1, or null when none does;
     * allProfiles and its list must not be null.
     */
    public static ProfileDetails getAccountOwner(Profiles allProfiles) {
        int numOfProfiles = allProfiles.getProfiles().size();
        for (int i = 0; i < numOfProfiles; i++) {
            if (allProfiles.getProfiles().get(i).getIsAccountOwner() == 1) {
                return allProfiles.getProfiles().get(i);
            }
        }

        return null;
    }
}

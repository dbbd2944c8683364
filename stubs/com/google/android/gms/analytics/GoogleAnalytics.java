/*
 * Stand-in for Google Analytics (play-services-analytics), which can't be had here: version 16/17
 * needs an -impl artifact that isn't served and 8.4.0 clashes with play-services-basement 17.
 * Only the members the app calls. It sends nothing: there is no Analytics service here.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The Analytics singleton: it makes trackers.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** Nothing is sent either way. */
    public void setDryRun(boolean dryRun) {
    }

    /** Automatic screen reports need the Analytics service, so nothing is reported. */
    public void enableAutoActivityReports(Application application) {
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}

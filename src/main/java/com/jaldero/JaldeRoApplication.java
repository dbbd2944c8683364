/*
 * Sets up process-wide services when the app process starts and holds the state that inactivity
 * timeout checks read. onCreate first stores the instance for getInstance, then starts crash
 * reporting, Intercom, the preferences wrapper, the image loader and Google Analytics, in that
 * order. Static fields record whether an activity is visible and when the app was last paused;
 * activityPaused and activityResumed update them, and timedOut compares them against a ten-minute
 * limit. The Analytics tracker is built on first request and then reused.
 */
package com.jaldero;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;
import io.intercom.android.sdk.Intercom;

public class JaldeRoApplication extends Application {

    /**
     * Taken from this class's package, so it is "com.jaldero".
     */
    public static final String PACKAGE_NAME = JaldeRoApplication.class.getPackage().getName();
    // Persistent data store.
    private AppPrefSettings session;
    // Inactivity time that counts as timed out: ten minutes.
    private static long timeOutTime = 600000L;
    // App active status.
    private static boolean activityVisible;
    // Time the app was put in background; -1 disables the timeout check, 0 counts as timed out.
    private static long timeAFKstart;
    // JaldeRo application class.
    private static JaldeRoApplication mInstance;
    // The Google Analytics Tracker object.
    private Tracker gaTracker;

    public JaldeRoApplication() {

    }

    public void onCreate() {

        super.onCreate();
        // Assigned before any initializer runs, so getInstance returns this object during and
        // after onCreate; before onCreate it returns null.
        mInstance = this;
        initFabricCrashlytics();
        initIntercom();
        initSharedPrefrences();
        initImageLoader();
        initGoogleAnalytics();
    }

    private void initSharedPrefrences() {
        session = new AppPrefSettings(JaldeRoApplication.this);
    }

    /**
     * Synchronization only guards this read; it does not wait for onCreate to finish.
     */
    public static synchronized JaldeRoApplication getInstance() {
        return mInstance;
    }

    /**
     * The cast throws ClassCastException if the context's application object is not a
     * JaldeRoApplication.
     */
    public static JaldeRoApplication getApplication(Context context) {
        return (JaldeRoApplication) context.getApplicationContext();
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * With logOff false the timestamp is left alone, so an earlier pause can still cause a
     * timeout.
     */
    public static void activityResumed(boolean logOff) {
        activityVisible = true;
        // Takes the application out of inactivity checking mode.
        if (logOff) {
            timeAFKstart = -1;
        }
    }

    public static void activityPaused(boolean logOff) {
        activityVisible = false;
        // Puts the application in inactivity checking mode and sets the start time relative to now.
        if (logOff) {
            timeAFKstart = System.currentTimeMillis();
        }
    }

    /**
     * Zero makes the next timedOut call return true no matter how much time has passed.
     */
    public static void resetAfkTime() {
        timeAFKstart = 0;
    }


    /**
     * -1 gives false, and 0 gives true. A pause at T gives true at T+600001 ms and false at
     * T+600000, because the comparison is strict. The static field starts at 0, so this is true
     * until activityResumed or activityPaused is called with logOff.
     */
    public static boolean timedOut() {
        return (timeAFKstart >= 0 && (timeAFKstart == 0 || ((System.currentTimeMillis() - timeAFKstart) > timeOutTime)));
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getTracker() {
        // Created lazily once; synchronized so two threads cannot each build a tracker.
        if (gaTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            gaTracker = analytics.newTracker(getString(R.string.ga_trackingId));
        }
        return gaTracker;
    }

    private void initFabricCrashlytics() {
        //init crashlytics
        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();
        Fabric.with(this, new Crashlytics.Builder().core(crashlyticsCore).build());
    }

    private void initIntercom() {
        Intercom.initialize(JaldeRoApplication.this, getResources().getString(R.string.intercom_api_key), getResources().getString(R.string.intercom_app_id));
    }

    private void initImageLoader() {
        // Default display options: cache in memory and on disk, show a placeholder while loading,
        // and scale to the exact target size.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.pills)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The 16 MiB disk cache is 16 × 1024 × 1024 bytes. LIFO serves the newest request first,
        // and the threads run two priority levels below normal.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCacheSize(16777216) // 16 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .imageDownloader(new JaldeRoImageDownloader(getApplicationContext()))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void initGoogleAnalytics() {
        // Initialize google analytics.
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
        // Hits are sent for real, not discarded, and activity starts are reported automatically.
        googleAnalytics.setDryRun(false);
        googleAnalytics.enableAutoActivityReports(this);
    }

}

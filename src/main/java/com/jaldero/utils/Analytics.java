/*
 * Sends Google Analytics hits through the tracker held by the application object: trackEvent sends
 * one event with category, action and label, while trackScreen records one screen view.
 */
package com.jaldero.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldero.JaldeRoApplication;

public class Analytics {

    public static void trackEvent(Context c, String eventCategory, String eventAction, String eventLabel){

        LogHelper.i("trackEvent eventCategory: " +eventCategory + " eventAction: " + eventAction + " eventLabel: " + eventLabel);

        // The Context must be an Activity whose application is a JaldeRoApplication; any other
        // Context fails this cast with a ClassCastException.
        Tracker t = ((JaldeRoApplication) ((Activity) c).getApplication()).getTracker();

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .setLabel(eventLabel)
                .build());

    }

    public static void trackScreen(Context c, String screenName){


        Tracker t = ((JaldeRoApplication) ((Activity) c).getApplication()).getTracker();
        // The screen name stays set on the shared tracker, so later hits from it also carry this
        // name.
        t.setScreenName(screenName);

        t.send(new HitBuilders.AppViewBuilder().build());
    }

}

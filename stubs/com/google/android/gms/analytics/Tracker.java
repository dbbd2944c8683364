/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics), which can't be had here
 * (see GoogleAnalytics). Only the members the app calls. A hit is put together from the
 * tracker's fields and the given parameters and then dropped: there is no Analytics service here.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the tracking id and the current screen name, the fields sent with every hit.
 */
public class Tracker {

    private final Map<String, String> mFields = new HashMap<>();

    Tracker(String trackingId) {
        mFields.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        mFields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        // Not sent anywhere.
    }
}

/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics), which can't be had here
 * (see GoogleAnalytics). Only the members the app calls. It keeps nothing and sends no hit:
 * there is no Analytics service here.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}

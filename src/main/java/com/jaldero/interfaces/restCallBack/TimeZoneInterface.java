/*
 * Delivers a List of Timezone on success; failure comes either with a String or without one.
 */
package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.basicTask.Timezone;

import java.util.List;

public interface TimeZoneInterface {

    void onTimeZoneSuccess(List<Timezone> timeZone);

    void onFailure(String textMsg);

    void onFailure();
}

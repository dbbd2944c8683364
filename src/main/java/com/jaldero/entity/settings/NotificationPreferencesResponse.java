package com.jaldero.entity.settings;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

/**
 * Payload of the notification preferences reply: the result and the preferences.
 */
public class NotificationPreferencesResponse {

	@SerializedName("result")
	private Result result;

	@SerializedName("notificationPrefs")
	private NotificationPrefs notificationPrefs;

	public Result getResult() {
		return result;
	}

	public NotificationPrefs getNotificationPrefs() {
		return notificationPrefs;
	}
}

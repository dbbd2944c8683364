/*
 * Wraps the object under the JSON key Notification Preferences. That key contains a space, so it
 * cannot be a Java field name and must be given through SerializedName.
 */
package com.jaldero.entity.settings;

import com.google.gson.annotations.SerializedName;

public class NotificationResponse {

	@SerializedName("Notification Preferences")
	private NotificationPreferencesResponse notificationPreferences;

	public NotificationPreferencesResponse getNotificationPreferences() {
		return notificationPreferences;
	}

	public void setNotificationPreferences(NotificationPreferencesResponse notificationPreferences) {
		this.notificationPreferences = notificationPreferences;
	}
}

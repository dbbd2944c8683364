/*
 * Wraps the JSON object under the capitalized key EditNotificationPrefs into an
 * EditNotificationPrefs value. A missing or differently cased key leaves the field null.
 */
package com.jaldero.entity.settings;

import com.google.gson.annotations.SerializedName;

public class NotificationEditResponse {

    @SerializedName("EditNotificationPrefs")
    private EditNotificationPrefs editNotificationPrefs;

    public EditNotificationPrefs getEditNotificationPrefs() {
        return editNotificationPrefs;
    }

    public void setEditNotificationPrefs(EditNotificationPrefs editNotificationPrefs) {
        this.editNotificationPrefs = editNotificationPrefs;
    }
}

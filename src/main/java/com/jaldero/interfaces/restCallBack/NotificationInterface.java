/*
 * Delivers the NotificationPrefs object on success, or one String on failure.
 */
package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.settings.NotificationPrefs;

public interface NotificationInterface {

    void onNotificationSuccess(NotificationPrefs notificationPrefs);

    void onNotificationFailure(String dialogButtonText);
}

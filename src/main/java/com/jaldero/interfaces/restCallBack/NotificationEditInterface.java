/*
 * Callback pair for editing notifications: success carries nothing, failure carries one String.
 */
package com.jaldero.interfaces.restCallBack;

public interface NotificationEditInterface {

    void onNotificationEditSuccess();

    void onNotificationEditFailure(String dialogButtonText);
}

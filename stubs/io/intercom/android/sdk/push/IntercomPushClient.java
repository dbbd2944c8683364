/*
 * Stand-in for the Intercom Android SDK's IntercomPushClient (io.intercom.android:intercom-push),
 * which can't be had here (see Intercom). Only the members the app calls. It tells Intercom's
 * pushes apart by their "receiver" key as the SDK does; it sends no token and shows nothing.
 */
package io.intercom.android.sdk.push;

import android.app.Application;

import java.util.Map;

public class IntercomPushClient {

    public boolean isIntercomPush(Map<String, String> message) {
        return "intercom_sdk".equals(message.get("receiver"));
    }

    /** Would show Intercom's notification; there is no Intercom UI here. */
    public void handlePush(Application application, Map<String, String> message) {
    }

    /** Would register the push token with Intercom; there is no Intercom service here. */
    public void sendTokenToIntercom(Application application, String token) {
    }
}

/*
 * Stand-in for the Intercom Android SDK's Intercom client (io.intercom.android:intercom-sdk),
 * which can't be had here: its artifacts aren't all served and its resources don't link.
 * Only the members the app calls. A no-op chat/support client: it keeps the keys and the
 * registered user it is given and shows nothing.
 */
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {

    private static Intercom sClient;

    private final String mApiKey;
    private final String mAppId;
    private Registration mRegistration;

    private Intercom(String apiKey, String appId) {
        mApiKey = apiKey;
        mAppId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        sClient = new Intercom(apiKey, appId);
    }

    /** The client made by initialize; before that, like the SDK, a client that does nothing. */
    public static synchronized Intercom client() {
        if (sClient == null) {
            return new Intercom(null, null);
        }
        return sClient;
    }

    public void registerIdentifiedUser(Registration registration) {
        mRegistration = registration;
    }

    /** Forgets the registered user. */
    public void reset() {
        mRegistration = null;
    }

    /** Would open the Intercom message shown by a push; there is no Intercom UI here. */
    public void handlePushMessage() {
    }

    /** Would open the conversation list; there is no Intercom UI here. */
    public void displayConversationsList() {
    }
}

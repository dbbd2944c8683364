/*
 * Stand-in for the Intercom Android SDK's Intercom client (io.intercom.android:intercom-sdk),
 * which can't be had here: its artifacts aren't all served and its resources don't link.
 * Only the members the app calls. A no-op chat/support client: it keeps nothing it is given
 * and shows nothing.
 */
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {

    private static Intercom sClient;

    private Intercom() {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        sClient = new Intercom();
    }

    /** The client made by initialize, which the Application calls at startup. */
    public static synchronized Intercom client() {
        return sClient;
    }

    public void registerIdentifiedUser(Registration registration) {
    }

    public void reset() {
    }

    /** Would open the Intercom message shown by a push; there is no Intercom UI here. */
    public void handlePushMessage() {
    }

    /** Would open the conversation list; there is no Intercom UI here. */
    public void displayConversationsList() {
    }
}

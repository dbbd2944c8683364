/*
 * Stand-in for the Intercom Android SDK's Registration (io.intercom.android:intercom-sdk), which
 * can't be had here (see Intercom). Only the members the app calls: it keeps nothing.
 */
package io.intercom.android.sdk.identity;

public class Registration {

    private Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        return this;
    }
}

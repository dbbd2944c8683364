/*
 * Stand-in for the Intercom Android SDK's Registration (io.intercom.android:intercom-sdk), which
 * can't be had here (see Intercom). Only the members the app calls: it holds the user id.
 */
package io.intercom.android.sdk.identity;

public class Registration {

    private String mUserId;

    private Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        mUserId = userId;
        return this;
    }
}

/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric), which isn't served here. Only the member
 * the app calls: with() keeps nothing and starts nothing. The real one takes any Fabric Kit;
 * the app passes only Crashlytics.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Crashlytics... kits) {
        return new Fabric();
    }
}

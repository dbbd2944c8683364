/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric), which isn't served here. Only the member
 * the app calls: with() keeps the kits it is given, once, and starts nothing. The real one takes
 * any Fabric Kit; the app passes only Crashlytics.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric sSingleton;

    private final Crashlytics[] mKits;

    private Fabric(Crashlytics[] kits) {
        mKits = kits;
    }

    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        if (sSingleton == null) {
            sSingleton = new Fabric(kits);
        }
        return sSingleton;
    }
}

/*
 * Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, a Fabric kit), which isn't
 * served here. Only the members the app calls: the kit keeps nothing and reports nothing.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

    private Crashlytics() {
    }

    public static class Builder {

        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}

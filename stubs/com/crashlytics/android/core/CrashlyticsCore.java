/*
 * Stand-in for CrashlyticsCore (com.crashlytics.sdk.android:crashlytics-core), which isn't served
 * here. Only the members the app calls: it keeps no settings and collects no crashes.
 */
package com.crashlytics.android.core;

public class CrashlyticsCore {

    private CrashlyticsCore() {
    }

    public static class Builder {

        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}

/*
 * Stand-in for CrashlyticsCore (com.crashlytics.sdk.android:crashlytics-core), which isn't served
 * here. Only the members the app calls: it holds the disabled setting and collects no crashes.
 */
package com.crashlytics.android.core;

public class CrashlyticsCore {

    private final boolean mDisabled;

    private CrashlyticsCore(boolean disabled) {
        mDisabled = disabled;
    }

    public static class Builder {

        private boolean mDisabled;

        public Builder disabled(boolean disabled) {
            mDisabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(mDisabled);
        }
    }
}

// Stand-in for Crashlytics / Fabric (not served here): it reports nothing.
package com.crashlytics.android.core;

public class CrashlyticsCore
{
    public static class Builder
    {
        /**
         * Drops the flag, unlike the library.
         */
        public Builder disabled(boolean disabled)
        {
            return this;
        }

        public CrashlyticsCore build()
        {
            return new CrashlyticsCore();
        }
    }
}

// Stand-in for Crashlytics / Fabric (not served here): it reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric
{
    /**
     * Initializes no kits, unlike Fabric.
     */
    public static Fabric with(Context context, Object... kits)
    {
        return new Fabric();
    }
}

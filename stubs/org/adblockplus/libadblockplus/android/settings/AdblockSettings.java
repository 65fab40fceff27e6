// Stand-in for Adblock Plus for Android (not served here): no filtering engine, see AdblockHelper.
package org.adblockplus.libadblockplus.android.settings;

public class AdblockSettings
{
    /**
     * One flag; the library holds more.
     */
    private boolean adblockEnabled;

    public void setAdblockEnabled(boolean adblockEnabled)
    {
        this.adblockEnabled = adblockEnabled;
    }

    public boolean isAdblockEnabled()
    {
        return adblockEnabled;
    }
}

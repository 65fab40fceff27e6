// Stand-in for Adblock Plus for Android (not served here): no filtering engine, see AdblockHelper.
package org.adblockplus.libadblockplus.android;

public class AdblockEngine
{
    private boolean enabled = true;

    /**
     * Flag only; filtering does not change.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}

// Stand-in for Adblock Plus for Android (not served here): no filtering engine, see AdblockHelper.
package org.adblockplus.libadblockplus.android.settings;

import android.content.SharedPreferences;

import org.adblockplus.libadblockplus.android.AdblockEngine;

/**
 * Keeps the settings in the shared preferences named at AdblockHelper.init.
 */
public class AdblockSettingsStorage
{
    private static final String ENABLED = "enabled";
    private final SharedPreferences prefs;

    AdblockSettingsStorage(SharedPreferences prefs)
    {
        this.prefs = prefs;
    }

    public static AdblockSettings getDefaultSettings(AdblockEngine engine)
    {
        AdblockSettings settings = new AdblockSettings();
        settings.setAdblockEnabled(engine.isEnabled());
        return settings;
    }

    public void save(AdblockSettings settings)
    {
        prefs.edit().putBoolean(ENABLED, settings.isAdblockEnabled()).commit();
    }

    public AdblockSettings load()
    {
        AdblockSettings settings = new AdblockSettings();
        // With nothing saved this reads as enabled, while the library's shared-preferences storage
        // returns null.
        settings.setAdblockEnabled(prefs.getBoolean(ENABLED, true));
        return settings;
    }
}

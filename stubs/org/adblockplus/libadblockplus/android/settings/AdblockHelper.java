// Stand-in for Adblock Plus for Android (not served here). It has no filtering engine: the helper
// keeps the provider, the settings storage and the engine listeners that the app registers.
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

import java.util.Map;

public class AdblockHelper
{
    private static final AdblockHelper instance = new AdblockHelper();

    private AdblockEngineProvider provider;
    private AdblockSettingsStorage storage;

    public static AdblockHelper get()
    {
        return instance;
    }

    public boolean isInit()
    {
        return provider != null;
    }

    /**
     * basePath and developmentBuild are ignored here, where the library uses them to set up its
     * engine.
     */
    public AdblockHelper init(Context context, String basePath, boolean developmentBuild, String preferenceName)
    {
        provider = new AdblockEngineProvider();
        storage = new AdblockSettingsStorage(context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE));
        return this;
    }

    /**
     * Forgets the provider and the storage, as when the process ends; a test calls it to start anew.
     */
    public void deinit()
    {
        provider = null;
        storage = null;
    }

    /**
     * No filter lists are bundled with this stand-in, so there is nothing to preload.
     */
    public AdblockHelper preloadSubscriptions(String preferenceName, Map<String, Integer> urlToResourceIdMap)
    {
        return this;
    }

    public AdblockHelper addEngineCreatedListener(AdblockEngineProvider.EngineCreatedListener listener)
    {
        provider.addEngineCreatedListener(listener);
        return this;
    }

    /**
     * No engine is ever released here, so the listener is never called.
     */
    public AdblockHelper addEngineDisposedListener(AdblockEngineProvider.EngineDisposedListener listener)
    {
        return this;
    }

    public AdblockSettingsStorage getStorage()
    {
        return storage;
    }

    public AdblockEngineProvider getProvider()
    {
        return provider;
    }
}

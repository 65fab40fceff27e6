// Stand-in for Adblock Plus for Android (not served here): no filtering engine, see AdblockHelper.
package org.adblockplus.libadblockplus.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the one engine on the first retain and tells each created-listener about it.
 */
public class AdblockEngineProvider
{
    public interface EngineCreatedListener
    {
        void onAdblockEngineCreated(AdblockEngine engine);
    }

    public interface EngineDisposedListener
    {
        void onAdblockEngineDisposed();
    }

    private final List<EngineCreatedListener> createdListeners = new ArrayList<>();
    private AdblockEngine engine;

    public void addEngineCreatedListener(EngineCreatedListener listener)
    {
        createdListeners.add(listener);
    }

    /**
     * The asynchronous flag is ignored and the engine is built on the calling thread; no retains
     * are counted.
     */
    public void retain(boolean asynchronous)
    {
        if (engine != null) return;
        engine = new AdblockEngine();
        for (EngineCreatedListener listener : createdListeners)
        {
            listener.onAdblockEngineCreated(engine);
        }
    }

    public AdblockEngine getEngine()
    {
        return engine;
    }
}

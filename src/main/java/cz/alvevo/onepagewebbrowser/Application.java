/*
 * Sets up crash reporting and the Adblock Plus engine when the app process starts. onCreate
 * enables Crashlytics through Fabric. If the shared AdblockHelper singleton is not initialised
 * yet, it initialises it with a private "adblock" directory and an empty preload map, then
 * registers two listeners. When the engine is created, the created listener switches ad blocking
 * off and stores disabled settings, unless PreferenceUtils reports that the subscription config
 * already exists. The disposed listener has no work to do.
 */
package cz.alvevo.onepagewebbrowser;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

public class Application extends android.app.Application
{

    /**
     * The flag is read at the moment the helper creates the engine, so its value at that time
     * decides whether blocking starts disabled.
     */
    private final AdblockEngineProvider.EngineCreatedListener engineCreatedListener = new AdblockEngineProvider.EngineCreatedListener()
    {
        @Override
        public void onAdblockEngineCreated(AdblockEngine engine)
        {
            try
            {
                // if Adblock subscription config was not created yet, disable Adblock Plus
                if (!PreferenceUtils.adblockConfigCreated)
                {
                    engine.setEnabled(false);
                    // Disabled settings are saved through the helper's storage so that the
                    // persisted state matches the engine that was just switched off.
                    AdblockSettings settings = AdblockSettingsStorage.getDefaultSettings(engine);
                    settings.setAdblockEnabled(false);
                    AdblockHelper.get().getStorage().save(settings);
                }
            } catch (Exception e)
            {
                // errors while configuring Adblock are ignored
            }
        }
    };

    @SuppressWarnings("EmptyMethod")
    private final AdblockEngineProvider.EngineDisposedListener engineDisposedListener = () ->
    {
        // nothing to clean up when the engine is disposed
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        configureCrashReporting();
        // The singleton can already be initialised, and this guard keeps init and listener
        // registration from running a second time.
        if (!AdblockHelper.get().isInit())
        {
            String basePath = getDir("adblock", MODE_PRIVATE).getAbsolutePath();
            // The map is left empty, so no subscription resources are registered for preloading.
            final HashMap<String, Integer> preloadedSubscriptions = new HashMap<>();
            AdblockHelper helper = AdblockHelper.get().init(this, basePath, false, "ADBLOCK");
            helper.preloadSubscriptions("ADBLOCK_PRELOAD", preloadedSubscriptions)
                    .addEngineCreatedListener(engineCreatedListener)
                    .addEngineDisposedListener(engineDisposedListener);
        }
    }


    private void configureCrashReporting()
    {
        // disabled(false) keeps crash reporting active for the Fabric setup below.
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();
        Fabric.with(this, new Crashlytics.Builder().core(core).build());
    }
}

/*
 * Checks that the ad blocker starts disabled on the first run and enabled on later runs, by
 * simulating two app starts within one test. openPage tears down the AdblockHelper singleton, runs
 * the application's onCreate again and attaches a page fragment. It then reads the engine's
 * enabled flag and the stored ad-block setting.
 */
package cz.alvevo.onepagewebbrowser;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdblockTest
{
    /** Starts the app's process anew, then opens a page, which retains the engine. */
    private static boolean[] openPage()
    {
        // Tearing the helper down first means the next application onCreate models a fresh start
        // instead of reusing the previous run's engine.
        AdblockHelper.get().deinit();
        RuntimeEnvironment.getApplication().onCreate();
        PreferenceUtils.init(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WebBrowserFragment.newInstance("https://a.example/")).commitNow();
        // The result pairs the engine's state with the stored setting and is compared as text such
        // as [true, false].
        return new boolean[] {AdblockHelper.get().getProvider().getEngine().isEnabled(),
                AdblockHelper.get().getStorage().load().isAdblockEnabled()};
    }

    @Test
    public void adblockIsOffOnlyOnFirstRun()
    {
        // On the first run, both the engine and the stored setting are off.
        assertEquals("[false, false]", java.util.Arrays.toString(openPage()));
        // Later runs leave the new engine on and the stored settings as the first run left them.
        assertEquals("[true, false]", java.util.Arrays.toString(openPage()));
    }
}

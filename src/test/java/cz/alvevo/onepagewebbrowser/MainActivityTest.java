/*
 * Starts MainActivity from the app's launch intent and checks what the user sees: the first-run
 * page, switching links from the menu, page actions, editing the shown link, settings and billing.
 * Each WebView is read through its shadow to learn the last loaded URL and how often reload or
 * back were called. Tests that need links write them with storeTwoLinks before start, because the
 * activity reads the list on resume.
 */
package cz.alvevo.onepagewebbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * The same default preferences the app reads, so a test can set values before start.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private MainActivity start()
    {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks that the manifest's launcher is MainActivity before building the activity from
        // that intent.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Idling runs the fragment commit and the page load that were posted during setup.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String shownUrl(MainActivity activity)
    {
        WebView webView = activity.findViewById(R.id.webBrowser);
        // The last URL the WebView was asked to load, as recorded by its shadow.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static void storeTwoLinks()
    {
        PreferenceUtils.init(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), null);
        PreferenceUtils.saveLinksListToPreferences(new ArrayList<>(Arrays.asList(new Link("A", "https://a.example/"), new Link("B", "https://b.example/"))));
    }

    @Test
    public void firstStartShowsGoogle()
    {
        MainActivity activity = start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        // With nothing stored, the first start shows a link titled Google at Google's address.
        assertEquals("https://www.google.com", shownUrl(activity));
        assertEquals("Google", activity.getTitle().toString());
    }

    @Test
    public void menuSwitchesLinks()
    {
        storeTwoLinks();
        MainActivity activity = start();
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Item id 1 is the second link, B, because link items use their index as their id.
        activity.onOptionsItemSelected(menu.findItem(1));
        ShadowLooper.idleMainLooper();
        assertEquals("https://b.example/", shownUrl(activity));
        assertEquals("B", activity.getTitle().toString());
    }

    @Test
    public void menuReachesThePage()
    {
        MainActivity activity = start();
        WebView webView = activity.findViewById(R.id.webBrowser);
        // Marks the page as having history before the back action is tried.
        shadowOf(webView).setCanGoBack(true);
        shadowOf(activity).clickMenuItem(R.id.reload);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        shadowOf(activity).clickMenuItem(R.id.back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // The search bar starts hidden, and the find item shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.searchBar).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.find);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchBar).getVisibility());
    }

    @Test
    public void editLinkReloadsThePage()
    {
        storeTwoLinks();
        MainActivity activity = start();
        // The edit item opens the link dialog for the current link, index 0.
        shadowOf(activity).clickMenuItem(R.id.editLink);
        LinksActivityTest.fillLinkDialog("A2", "https://a2.example/");
        assertEquals("A2 https://a2.example/;B https://b.example/;", LinksActivityTest.names());
        // The dialog's callback reloads the links, so the page and the title follow the edit
        // without a resume.
        assertEquals("https://a2.example/", shownUrl(activity));
        assertEquals("A2", activity.getTitle().toString());
    }

    @Test
    public void settingsTakeEffect()
    {
        // These values are the opposite of what backKeyExitsByDefault sees: the navigation panel
        // is shown, fullscreen is off and back goes back in the page.
        prefs.edit().putBoolean("show_navigation_panel", true).putBoolean("fullscreen", false)
                .putString("back_button_function", "GO_BACK").commit();
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addressBar).getVisibility());
        // The fullscreen bit is 0, so the flag was not added.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebView webView = activity.findViewById(R.id.webBrowser);
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        // With GO_BACK, the key goes to the page and the activity keeps running.
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The only fragment is the SettingsFragment added in onCreate.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        CheckBoxPreference fullscreen = (CheckBoxPreference) fragment.findPreference("fullscreen");
        fullscreen.performClick();
        // Clicking the checkbox writes fullscreen as true into the same preferences the app reads.
        assertTrue(prefs.getBoolean("fullscreen", false));
    }

    @Test
    public void backKeyExitsByDefault()
    {
        MainActivity activity = start();
        // By default fullscreen is on and the back key finishes the activity.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownedLevelReachesTheScreen() throws Exception
    {
        MainActivity activity = start();
        // The icon is hidden at level 0; once silver is owned, the icon and the greeting both
        // show.
        assertEquals(View.GONE, activity.findViewById(R.id.supporterLevelImageView).getVisibility());
        BillingUtils.init(new BillingTestClient(activity, "silver_supporter"), activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.supporterLevelImageView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.greetingsTextView).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.supportDevelopment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Owning silver leaves only gold, shown as its name, a newline and the price in brackets.
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        assertEquals("Gold \n(3 EUR)", dialog.getListView().getAdapter().getItem(0));
    }
}

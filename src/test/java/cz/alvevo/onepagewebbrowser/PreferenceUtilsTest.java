/*
 * Writes both keys in their older format and checks that init turns each of them into an entry of
 * the stored link list.
 */
package cz.alvevo.onepagewebbrowser;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest
{
    @Test
    public void oldHomePageAndOldListBothSurviveTheUpgrade()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The list under ConnectionsList is JSON that Gson writes from LinkParams.
        prefs.edit().putString("home_page_url", "https://a.example")
                .putString("ConnectionsList", new Gson().toJson(Collections.singletonList(new LinkParams("Old", "https://old.example"))))
                .commit();

        PreferenceUtils.init(prefs, null);

        // The home page becomes a link named Default, placed before the listed links.
        assertEquals("Default https://a.example;Old https://old.example;", LinksActivityTest.names());
        // Afterwards the home page key is left holding an empty string rather than being removed.
        assertEquals("", prefs.getString("home_page_url", null));
    }
}

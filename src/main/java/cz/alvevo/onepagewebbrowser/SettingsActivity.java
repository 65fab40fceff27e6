/*
 * Shows the preference screen defined in R.xml.preferences inside a fragment that fills the
 * activity's content area.
 */
package cz.alvevo.onepagewebbrowser;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

/**
 * The settings that PreferenceUtils reads, kept in the default shared preferences.
 */
public class SettingsActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        // The fragment replaces android.R.id.content, so the activity needs no layout of its own.
        // The preference library writes each change, and MainActivity sees it the next time it
        // reads that setting.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
    {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            // rootKey lets the library open a nested screen of the same resource.
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}

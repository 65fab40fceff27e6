/*
 * Hosts WebBrowserFragment in a bare FragmentActivity under Robolectric and checks it through the
 * shadow WebView's last loaded URL. The fragment must first load the URL it was created with, then
 * an address typed and sent with the go button, then one sent with the keyboard's Go action.
 */
package cz.alvevo.onepagewebbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserFragmentTest
{
    @Test
    public void loadsItsUrlAndTheTypedOne()
    {
        PreferenceUtils.init(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction before returning, so the fragment's views can be found on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WebBrowserFragment.newInstance("https://a.example/")).commitNow();
        WebView webView = activity.findViewById(R.id.webBrowser);
        assertEquals("https://a.example/", shadowOf(webView).getLastLoadedUrl());

        EditText address = activity.findViewById(R.id.addressEditText);
        address.setText("https://b.example/");
        activity.findViewById(R.id.goToAddressImageButton).performClick();
        assertEquals("https://b.example/", shadowOf(webView).getLastLoadedUrl());

        // Each step uses a new URL, so a load that did not happen would leave the previous URL in
        // place and the assertion would fail.
        address.setText("https://c.example/");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://c.example/", shadowOf(webView).getLastLoadedUrl());
    }
}

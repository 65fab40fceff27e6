/*
 * Tests the WebView client with fake handlers. It covers HTTP login dialogs and saved credentials,
 * certificate-error dialogs and the skip list, and which URLs stay in the WebView. Both handlers
 * record what they were told in result, so each step checks that field together with the number of
 * dialogs shown so far.
 */
package cz.alvevo.onepagewebbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SSLTolerantWebViewClientTest
{
    private Activity activity;
    private ProgressBar progressBar;
    private SSLTolerantWebViewClient client;
    /**
     * Set by the handlers; tests reset it to null before a step whose outcome they check.
     */
    private String result;
    /**
     * Returned by useHttpAuthUsernamePassword; setting it to false models a retry after a login
     * was rejected.
     */
    private boolean firstAttempt = true;

    @Before
    public void setUp()
    {
        PreferenceUtils.init(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), null);
        CredentialUtils.init();
        SkipSSLErrorSiteList.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        progressBar = new ProgressBar(activity);
        // The progress bar is kept in a field so that onlyWebLinksStayInTheWebView can see the
        // client show it.
        client = new SSLTolerantWebViewClient(activity, progressBar, new EditText(activity));
    }

    private final HttpAuthHandler authHandler = new HttpAuthHandler()
    {
        @Override
        public boolean useHttpAuthUsernamePassword()
        {
            return firstAttempt;
        }

        @Override
        public void proceed(String username, String password)
        {
            result = username + ":" + password;
        }
    };

    private final SslErrorHandler sslHandler = new SslErrorHandler()
    {
        @Override
        public void proceed()
        {
            result = "proceed";
        }

        @Override
        public void cancel()
        {
            result = "cancel";
        }
    };

    /**
     * Sets the latest dialog's checkbox, presses the given button, then idles so that posted work
     * finishes.
     */
    private static AlertDialog answer(int button, int checkBox, boolean checked)
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(checkBox)).setChecked(checked);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void loginIsAskedAndSavedOnlyWhenTicked()
    {
        client.onReceivedHttpAuthRequest(null, authHandler, "h.example", "realm");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextUsername)).setText("user");
        ((EditText) dialog.findViewById(R.id.editTextPassword)).setText("secret");
        answer(DialogInterface.BUTTON_POSITIVE, R.id.checkBoxSaveCredentials, true);
        assertEquals("user:secret", result);
        // Ticking the box saved the password for h.example.
        assertEquals("secret", CredentialUtils.getCredentialForHost("h.example").password);

        result = null;
        // The host differs only in letter case, yet the saved login is used without a new dialog,
        // so the lookup ignores case.
        client.onReceivedHttpAuthRequest(null, authHandler, "H.EXAMPLE", "realm");
        assertEquals("user:secret", result);
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

        // With the box unticked, the login is passed on but not saved.
        client.onReceivedHttpAuthRequest(null, authHandler, "other.example", "realm");
        answer(DialogInterface.BUTTON_POSITIVE, R.id.checkBoxSaveCredentials, false);
        assertNull(CredentialUtils.getCredentialForHost("other.example"));

        result = null;
        firstAttempt = false;
        // With firstAttempt false, the saved login is not reused: a third dialog opens, and result
        // stays null until that dialog is answered.
        client.onReceivedHttpAuthRequest(null, authHandler, "h.example", "realm");
        assertNull(result);
        assertEquals(3, ShadowAlertDialog.getShownDialogs().size());
    }

    private SslError error(int code, String url)
    {
        // Both certificate dates are the current time; only the error code and the url matter to
        // these steps.
        return new SslError(code, new SslCertificate("CN=to", "CN=by", new Date(), new Date()), url);
    }

    @Test
    public void sslErrorAsksAndRemembersTheSite()
    {
        client.onReceivedSslError(null, sslHandler, error(SslError.SSL_EXPIRED, "https://x.example/"));
        // For an expired certificate, the message is the url followed by fixed text asking whether
        // to continue.
        assertEquals("https://x.example/: The certificate has expired. Do you want to continue anyway?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancelling with the box ticked still leaves the site off the list.
        answer(DialogInterface.BUTTON_NEGATIVE, R.id.doNotShowNextTimeCheckBox, true);
        assertEquals("cancel", result);
        assertFalse(SkipSSLErrorSiteList.isSiteOnList("https://x.example/"));

        SslError invalid = error(SslError.SSL_INVALID, "https://x.example/");
        client.onReceivedSslError(null, sslHandler, invalid);
        // For this error code, the message contains the error's own text.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(invalid.toString()));
        // Proceeding with the box ticked puts the site on the list.
        answer(DialogInterface.BUTTON_POSITIVE, R.id.doNotShowNextTimeCheckBox, true);
        assertEquals("proceed", result);

        result = null;
        // init reloads the list from storage, so this step shows the site was saved: the next
        // error proceeds without a third dialog.
        SkipSSLErrorSiteList.init();
        client.onReceivedSslError(null, sslHandler, error(SslError.SSL_UNTRUSTED, "https://x.example/"));
        assertEquals("proceed", result);
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void onlyWebLinksStayInTheWebView()
    {
        progressBar.setVisibility(View.GONE);
        // An https link stays in the WebView and makes the progress bar visible.
        assertFalse(client.shouldOverrideUrlLoading(null, "https://x.example/"));
        assertEquals(View.VISIBLE, progressBar.getVisibility());

        // Any other scheme is handed to an ACTION_VIEW intent with the same URI, and returning
        // true keeps the WebView from loading it.
        assertTrue(client.shouldOverrideUrlLoading(null, "mailto:a@x.example"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("mailto:a@x.example"), started.getData());
    }
}

/*
 * Shows one stored link at a time as a page fragment and lets the options menu switch links, drive
 * the page and open the other screens. onCreate sets up the shared stores and billing before any
 * link is shown. onResume, and the link dialog through its callback, reload the list from
 * preferences so that changes made elsewhere appear. All the handlers share the list and the index
 * of the shown link, and each link supplies its own page fragment.
 */
package cz.alvevo.onepagewebbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity
        extends AppCompatActivity
        implements PurchasesUpdatedListener, LinksActivity.LinkActivityCallback
{
    /**
     * Marks the menu items built from links; each such item's id is the link's index.
     */
    private static final int LINKS_GROUP = 1;

    private ArrayList<Link> links = new ArrayList<>();
    /**
     * Index into links of the shown page. It keeps its value across reloads and falls back to 0
     * when the list has shrunk below it.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Preferences must be ready first, because the fullscreen flag, the startup message and
        // the link list are all read from them.
        PreferenceUtils.init(PreferenceManager.getDefaultSharedPreferences(this), getPreferences(MODE_PRIVATE));
        CredentialUtils.init();
        SkipSSLErrorSiteList.init();

        // The flag is added before setContentView, so the window is fullscreen from the start.
        if (PreferenceUtils.getFullScreen())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_main);

        BillingUtils.setViews(findViewById(R.id.supporterLevelImageView), findViewById(R.id.greetingsTextView));
        BillingUtils.init(BillingClient.newBuilder(this).setListener(this).build(), this);

        if (PreferenceUtils.getShowStartupMessage())
        {
            Toast.makeText(this, R.string.startup_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        onLinkModified();
    }

    /**
     * Reads the links anew from storage and shows the current one, or no page when there is none.
     */
    @Override
    public void onLinkModified()
    {
        links = PreferenceUtils.loadLinksListFromPreferences();
        // For example, if current is 2 and only 2 links remain, link 0 is shown.
        showLink(current < links.size() ? current : 0);
        // The menu lists the links by name, so it is rebuilt after every reload.
        invalidateOptionsMenu();
    }

    private void showLink(int position)
    {
        current = position;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With no links, the shown fragment is removed rather than replaced, which leaves an empty
        // container with the app name as the title.
        if (links.isEmpty())
        {
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            if (shown != null) transaction.remove(shown);
            setTitle(R.string.app_name);
        }
        else
        {
            transaction.replace(R.id.fragmentContainer, links.get(current).getWebBrowserFragment());
            setTitle(PreferenceUtils.getShowLinkName() ? links.get(current).getName() : getString(R.string.app_name));
        }
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        for (int i = 0; i < links.size(); i++)
        {
            // Item id i is the link's index; onOptionsItemSelected passes it straight to showLink.
            menu.add(LINKS_GROUP, i, Menu.NONE, links.get(i).getName());
        }
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The page's items need a page.
        menu.setGroupVisible(R.id.pageGroup, !links.isEmpty());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (item.getGroupId() == LINKS_GROUP)
        {
            showLink(id);
            return true;
        }
        WebBrowserFragment page = links.isEmpty() ? null : links.get(current).getWebBrowserFragment();
        if (id == R.id.find) page.showSearchBar();
        else if (id == R.id.reload) page.reloadUrl();
        else if (id == R.id.back) page.goBack();
        else if (id == R.id.forward) page.goForward();
        else if (id == R.id.home) page.goHome();
        else if (id == R.id.editLink) LinksActivity.showLinkDialog(false, current, this, new LinksAdapter(this), this);
        else if (id == R.id.links) startActivity(new Intent(this, LinksActivity.class));
        else if (id == R.id.credentials) startActivity(new Intent(this, CredentialsListActivity.class));
        else if (id == R.id.settings) startActivity(new Intent(this, SettingsActivity.class));
        else if (id == R.id.supportDevelopment) BillingUtils.showSupportUsActivity(this);
        else return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // The setting is compared as a stored string. Any other value, or an empty list, keeps the
        // default back behaviour, which finishes the activity.
        if ("GO_BACK".equals(PreferenceUtils.getBackButtonFunction()) && !links.isEmpty())
        {
            links.get(current).getWebBrowserFragment().goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
    {
        BillingUtils.onPurchasesUpdated(responseCode, purchases, this);
    }
}

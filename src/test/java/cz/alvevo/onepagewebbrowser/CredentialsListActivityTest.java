/*
 * Stores two hosts, opens the credentials list and deletes the second host through the contextual
 * action mode. It then checks that both the list view and the stored credentials lost only that
 * host.
 */
package cz.alvevo.onepagewebbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CredentialsListActivityTest
{
    @Test
    public void selectedHostIsDeleted()
    {
        PreferenceUtils.init(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), null);
        CredentialUtils.init();
        CredentialUtils.addHost("one.example", "u1", "p1");
        CredentialUtils.addHost("two.example", "u2", "p2");

        CredentialsListActivity activity = Robolectric.buildActivity(CredentialsListActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.listViewCredentials);
        assertEquals(2, listView.getCount());
        // Hosts appear in the order they were added, so two.example is at index 1.
        assertEquals("two.example", listView.getAdapter().getItem(1));

        View row = listView.getAdapter().getView(1, null, listView);
        // The long press starts the action mode, and from then on the list's click listener is the
        // ActionBarCallBack, which the cast relies on.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row, 1, 1);
        CredentialsListActivity.ActionBarCallBack callBack = (CredentialsListActivity.ActionBarCallBack) listView.getOnItemClickListener();
        // Clicking row 1 chooses the row that the delete action then removes.
        listView.performItemClick(row, 1, 1);
        callBack.onActionItemClicked(callBack.actionMode, callBack.actionMode.getMenu().findItem(R.id.delete));

        assertEquals(1, listView.getCount());
        // Calling init again reloads from storage, which shows that the deletion was saved and not
        // only made in memory.
        CredentialUtils.init();
        assertNull(CredentialUtils.getCredentialForHost("two.example"));
        assertNotNull(CredentialUtils.getCredentialForHost("one.example"));
    }
}

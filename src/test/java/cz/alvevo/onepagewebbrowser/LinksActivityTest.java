/*
 * Seeds two stored links, opens LinksActivity and checks that dialogs, drags and swipes change
 * what is stored. names reads the list back from preferences rather than from the adapter, so
 * every assertion also covers saving. MainActivityTest reuses both names and fillLinkDialog.
 */
package cz.alvevo.onepagewebbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LinksActivityTest
{
    private LinksActivity activity;
    private RecyclerView recyclerView;

    @Before
    public void setUp()
    {
        PreferenceUtils.init(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), null);
        // The links are saved before the activity starts, because the adapter loads the list only
        // once, in its constructor.
        PreferenceUtils.saveLinksListToPreferences(new ArrayList<>(Arrays.asList(new Link("A", "https://a.example"), new Link("B", "https://b.example"))));
        activity = Robolectric.buildActivity(LinksActivity.class).setup().get();
        recyclerView = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out the RecyclerView gives it child rows, which the long press in
        // dialogsAddAndEditStoredLinks needs.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 2000);
    }

    static String names()
    {
        StringBuilder names = new StringBuilder();
        for (Link link : PreferenceUtils.loadLinksListFromPreferences())
        {
            names.append(link.getName()).append(' ').append(link.getUrl()).append(';');
        }
        return names.toString();
    }

    static void fillLinkDialog(String name, String url)
    {
        // Uses whichever dialog was shown last, so the caller must have just opened a link dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) dialog.findViewById(R.id.urlEditText)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the positive button finish before the caller checks
        // storage.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogsAddAndEditStoredLinks()
    {
        assertEquals(2, recyclerView.getAdapter().getItemCount());

        // The add button opens an empty dialog, and the result is appended at the end.
        activity.findViewById(R.id.addFloatingActionButton).performClick();
        fillLinkDialog("C", "https://c.example");
        assertEquals("A https://a.example;B https://b.example;C https://c.example;", names());

        // Child 1 is the second row, B, and a long press on it opens the edit dialog for that
        // position.
        recyclerView.getChildAt(1).performLongClick();
        fillLinkDialog("B2", "https://b2.example");
        assertEquals("A https://a.example;B2 https://b2.example;C https://c.example;", names());
    }

    @Test
    public void moveAndSwipeAreStored()
    {
        LinksAdapter adapter = (LinksAdapter) recyclerView.getAdapter();
        // Moving 0 to 1 swaps the two links; dismissing position 0 afterwards removes B.
        adapter.onItemMove(0, 1);
        assertEquals("B https://b.example;A https://a.example;", names());
        adapter.onItemDismiss(0, recyclerView);
        assertEquals("A https://a.example;", names());
        assertEquals(1, adapter.getItemCount());
    }
}

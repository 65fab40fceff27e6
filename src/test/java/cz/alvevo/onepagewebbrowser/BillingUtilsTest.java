/*
 * Drives BillingUtils through MainActivity with a test store that owns bronze. It checks that the
 * greeting shows the highest level seen so far and never drops. It also checks that the support
 * dialog offers only the levels above the owned one and launches the chosen SKU.
 */
package cz.alvevo.onepagewebbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingUtilsTest
{
    @Test
    public void levelsOnlyRise() throws Exception
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView greeting = activity.findViewById(R.id.greetingsTextView);
        // The client is built after the activity, so its reset to level 0 comes after the
        // activity's own init, and then only bronze counts.
        BillingTestClient client = new BillingTestClient(activity, "bronze_supporter");
        BillingUtils.init(client, activity);
        // The greeting text is the level name followed by a space.
        assertEquals("Bronze ", greeting.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.bronze), greeting.getCurrentTextColor());

        BillingUtils.showSupportUsActivity(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Owning bronze leaves two choices, silver and gold.
        assertEquals(2, dialog.getListView().getCount());
        // Index 1 is gold, the second offered level.
        dialog.getListView().setItemChecked(1, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before launchedSku is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gold_supporter", client.launchedSku);

        // A failed response carrying gold and an OK response with a null list must both leave the
        // shown level as it was.
        activity.onPurchasesUpdated(BillingClient.BillingResponse.BILLING_UNAVAILABLE, Collections.singletonList(new Purchase("gold_supporter", "t")));
        activity.onPurchasesUpdated(BillingClient.BillingResponse.OK, null);
        assertEquals("Bronze ", greeting.getText().toString());
        activity.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(new Purchase("silver_supporter", "t")));
        assertEquals("Silver ", greeting.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.silver), greeting.getCurrentTextColor());
        // A lower level arriving later does not lower what is shown.
        activity.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(new Purchase("bronze_supporter", "t")));
        assertEquals("Silver ", greeting.getText().toString());
    }
}

/*
 * Replaces the billing client with an in-memory store. SKU details arrive at once with three
 * levels, owned purchases come from a fixed list, and launching a purchase only records the chosen
 * SKU. The constructor also sets BillingUtils' static highestLevel field to 0 through reflection,
 * so each test starts from level 0 whatever an earlier test reached.
 */
package cz.alvevo.onepagewebbrowser;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A test's own store: it owns the given SKUs and knows the three levels; the app's state starts at no donation.
 */
class BillingTestClient extends BillingClient
{
    /**
     * queryPurchases returns this list as it is, so a test can add purchases after construction.
     */
    final List<Purchase> owned = new ArrayList<>();
    /**
     * Stays null until launchBillingFlow runs; tests read it to see which level the dialog chose.
     */
    String launchedSku;

    BillingTestClient(PurchasesUpdatedListener listener, String... ownedSkus) throws Exception
    {
        super(listener);
        // Each SKU gets a token built from its name; silver_supporter, for example, gets
        // token-silver_supporter.
        for (String sku : ownedSkus) owned.add(new Purchase(sku, "token-" + sku));
        java.lang.reflect.Field level = BillingUtils.class.getDeclaredField("highestLevel");
        level.setAccessible(true);
        level.setInt(null, 0);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener)
    {
        // The listener runs before this method returns rather than on a later callback.
        listener.onSkuDetailsResponse(BillingResponse.OK, Arrays.asList(
                new SkuDetails("bronze_supporter", "Bronze (One Page Web Browser)", "1 EUR"),
                new SkuDetails("silver_supporter", "Silver (One Page Web Browser)", "2 EUR"),
                new SkuDetails("gold_supporter", "Gold (One Page Web Browser)", "3 EUR")));
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        return new Purchase.PurchasesResult(BillingResponse.OK, owned);
    }

    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        launchedSku = params.getSku();
        // Returns OK without creating a purchase; a purchase result arrives only when a test calls
        // onPurchasesUpdated itself.
        return BillingResponse.OK;
    }
}

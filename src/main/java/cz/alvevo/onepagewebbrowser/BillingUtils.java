/*
 * Manages one-time in-app donation tiers (bronze, silver and gold) through the Play Billing
 * client, with all state kept in static fields. init stores the client and connects to it. On a
 * successful setup, checkSupporterLevel requests tier titles and prices asynchronously and reads
 * owned purchases synchronously. Each owned purchase raises highestLevel and updates the views
 * registered by setViews, so setViews must run before any purchase result arrives.
 * showSupportUsActivity offers only the loaded tiers above the current level and launches the
 * purchase flow for the chosen one. onPurchasesUpdated feeds new purchases back through the same
 * level update.
 */
package cz.alvevo.onepagewebbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

// Donations
public class BillingUtils
{
    /**
     * Null until init runs, and buyItem and checkSupporterLevel return early while it is null.
     */
    private static BillingClient mBillingClient;
    /**
     * Set only by setViews, which must be called before setDonatedLevelIcon or setDonatedText
     * touch these views.
     */
    private static ImageView supporterLevelImageView;
    private static TextView greetingsTextView;
    /**
     * 0 means no donation, then 1 bronze, 2 silver, 3 gold; setDonatedLevelIcon only ever raises
     * it, and it lasts for the life of the process.
     */
    private static int highestLevel;

    /**
     * SKU ids, used both to query tier details and to match owned purchases.
     */
    private static final String goldSupporter = "gold_supporter";
    private static final String silverSupporter = "silver_supporter";
    private static final String bronzeSupporter = "bronze_supporter";
    /**
     * These stay empty until the SKU details arrive, and an empty title keeps its tier out of the
     * donation dialog.
     */
    private static String goldSupporterTitle = "";
    private static String silverSupporterTitle = "";
    private static String bronzeSupporterTitle = "";
    /**
     * Each price is stored with a leading newline and in parentheses, so the dialog shows it on a
     * second line, e.g. "\n(1,99 €)".
     */
    private static String goldSupporterPrice = "";
    private static String silverSupporterPrice = "";
    private static String bronzeSupporterPrice = "";

    BillingUtils() {}

    /**
     * The client is stored before connecting so that checkSupporterLevel sees it as non-null. Only
     * an OK setup result triggers the check; other results and a disconnect change nothing, and no
     * reconnect is attempted.
     */
    static void init(BillingClient billingClient, final Context context)
    {
        mBillingClient = billingClient;

        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(int resultCode)
            {
                switch (resultCode)
                {
                    case BillingClient.BillingResponse.OK:
                        checkSupporterLevel(context);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onBillingServiceDisconnected()
            {
                // yeah, lets do nothing
            }
        });
    }

    /**
     * The parameter holds a SKU id such as "gold_supporter", which is launched as a one-time
     * "inapp" product; the outcome is not handled here.
     */
    private static void buyItem(String purchaseToken, Activity activity)
    {
        if (mBillingClient == null) return;

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(purchaseToken)
                .setType("inapp")
                .build();

        mBillingClient.launchBillingFlow(activity, params);
    }

    @SuppressWarnings("unused")
    private void consumeAllPurchases()
    {
        if (mBillingClient == null) return;

        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases("inapp");
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK
                && purchasesResult.getPurchasesList() != null)
        {
            for (Purchase purchase : purchasesResult.getPurchasesList())
            {
                // Consume purchase.
                ConsumeResponseListener consumeListener = new ConsumeResponseListener()
                {
                    @Override
                    public void onConsumeResponse(int responseCode, String outToken)
                    {
                    }
                };
                mBillingClient.consumeAsync(purchase.getPurchaseToken(), consumeListener);
            }
        }
    }

    // this gets called on a successful purchase event but also after init
    private static void setDonatedLevelIcon(String purchaseToken, Context context)
    {
        // at the moment we support only one time purchases
        boolean buyButtonEnabled = false;

        // color stays 0 and text stays empty unless a branch matches, and a branch matches only
        // for a tier above the current level. For example, at level 2 a "bronze_supporter"
        // purchase changes nothing, while at level 1 a "gold_supporter" purchase sets level 3 with
        // the gold color.
        int color = 0;
        String text = "";

        if (bronzeSupporter.equalsIgnoreCase(purchaseToken) && highestLevel < 1)
        {
            highestLevel = 1;
            buyButtonEnabled = true;
            color = context.getResources().getColor(R.color.bronze);
            text = bronzeSupporterTitle;
        }
        if (silverSupporter.equalsIgnoreCase(purchaseToken) && highestLevel < 2)
        {
            highestLevel = 2;
            buyButtonEnabled = true;
            color = context.getResources().getColor(R.color.silver);
            text = silverSupporterTitle;
        }
        if (goldSupporter.equalsIgnoreCase(purchaseToken) && highestLevel < 3)
        {
            highestLevel = 3;
            buyButtonEnabled = true;
            color = context.getResources().getColor(R.color.gold);
            text = goldSupporterTitle;
        }

        // Views change only when the level rose, so a lower tier reported after a higher one never
        // overwrites the display.
        if (buyButtonEnabled)
        {
            supporterLevelImageView.setColorFilter(color);
            supporterLevelImageView.setVisibility(View.VISIBLE);

            // The title can still be empty here if SKU details have not arrived; setDonatedText
            // re-applies it once they do.
            greetingsTextView.setText(text);
            greetingsTextView.setTextColor(color);
            greetingsTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-applies the greeting text and color for the current highestLevel without changing the
     * level or the icon; at level 0 the views are left alone.
     */
    private static void setDonatedText(Context context)
    {
        boolean buyButtonEnabled = false;
        int color = 0;
        String text = "";

        if (highestLevel == 1)
        {
            buyButtonEnabled = true;
            color = context.getResources().getColor(R.color.bronze);
            text = bronzeSupporterTitle;
        }
        if (highestLevel == 2)
        {
            buyButtonEnabled = true;
            color = context.getResources().getColor(R.color.silver);
            text = silverSupporterTitle;
        }
        if (highestLevel == 3)
        {
            buyButtonEnabled = true;
            color = context.getResources().getColor(R.color.gold);
            text = goldSupporterTitle;
        }

        if (buyButtonEnabled)
        {
            greetingsTextView.setText(text);
            greetingsTextView.setTextColor(color);
            greetingsTextView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Only an OK result with a non-null list is used. Each purchase goes through
     * setDonatedLevelIcon, so the highest tier wins whatever the order: [bronze, gold] ends at
     * level 3 the same way as [gold, bronze].
     */
    public static void onPurchasesUpdated(int responseCode, List<Purchase> purchases, Context context)
    {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                setDonatedLevelIcon(purchase.getSku(), context);
            }
        }
    }

    /**
     * Must be called before any purchase result or level check reaches the view-updating methods.
     */
    static void setViews(ImageView supporterLevelImageView, TextView greetingsTextView)
    {
        BillingUtils.supporterLevelImageView = supporterLevelImageView;
        BillingUtils.greetingsTextView = greetingsTextView;
    }


    /**
     * Sends an asynchronous details request, then reads owned purchases synchronously. The
     * purchase pass can therefore set the level before titles exist, and the refresh at the end of
     * the callback fills in the text.
     */
    static void checkSupporterLevel(final Context context)
    {
        if (mBillingClient == null) return;

        // Play appends the app name in parentheses to product titles, and that part is removed:
        // "Gold (AppName)" becomes "Gold ", keeping the trailing space.
        final String appName = "(" + context.getResources().getString(R.string.app_name) + ")";

        List<String> skuList = new ArrayList<>();
        skuList.add(bronzeSupporter);
        skuList.add(silverSupporter);
        skuList.add(goldSupporter);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // The callback runs later, after this method has already returned and applied owned
        // purchases.
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener()
                {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList)
                    {
                        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null)
                        {
                            for (SkuDetails skuDetails : skuDetailsList)
                            {
                                String sku = skuDetails.getSku();
                                if (bronzeSupporter.equals(sku))
                                {
                                    bronzeSupporterTitle = skuDetails.getTitle();
                                    bronzeSupporterTitle = bronzeSupporterTitle.replace(appName, "");
                                    bronzeSupporterPrice = "\n(" + skuDetails.getPrice() + ")";
                                }
                                else if (silverSupporter.equals(sku))
                                {
                                    silverSupporterTitle = skuDetails.getTitle();
                                    silverSupporterTitle = silverSupporterTitle.replace(appName, "");
                                    silverSupporterPrice = "\n(" + skuDetails.getPrice() + ")";
                                }
                                else if (goldSupporter.equals(sku))
                                {
                                    goldSupporterTitle = skuDetails.getTitle();
                                    goldSupporterTitle = goldSupporterTitle.replace(appName, "");
                                    goldSupporterPrice = "\n(" + skuDetails.getPrice() + ")";
                                }
                            }
                            // Titles are only known at this point, so the greeting for the already
                            // known level is redrawn with them.
                            setDonatedText(context); // titles are set here so set them
                        }
                    }
                });

        // Reads the purchases cached by the client for "inapp" products, with no network round
        // trip.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases("inapp");

        if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK
                && purchasesResult.getPurchasesList() != null)
        {
            for (Purchase purchase : purchasesResult.getPurchasesList())
            {
                setDonatedLevelIcon(purchase.getSku(), context);
            }
        }
    }

    /**
     * The list holds only tiers whose title has loaded and that lie above highestLevel; for
     * example, at level 1 with all titles loaded, it holds silver and gold. If the list is empty,
     * no dialog is shown, either because no titles are loaded or because gold is already owned.
     */
    public static void showSupportUsActivity(final Activity activity)
    {
        final List<String> supporterLevels = new ArrayList<>();
        if (!bronzeSupporterTitle.isEmpty() && highestLevel < 1)
        {
            supporterLevels.add(bronzeSupporterTitle + bronzeSupporterPrice);
        }
        if (!silverSupporterTitle.isEmpty() && highestLevel < 2)
        {
            supporterLevels.add(silverSupporterTitle + silverSupporterPrice);
        }
        if (!goldSupporterTitle.isEmpty() && highestLevel < 3)
        {
            supporterLevels.add(goldSupporterTitle + goldSupporterPrice);
        }

        if (supporterLevels.size() > 0)
        {
            // The list is single-choice, and setSingleChoiceItems below preselects entry 0, so a
            // checked position exists when Donate is pressed.
            ArrayAdapter<?> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, supporterLevels);

            DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();

                    int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                    // The chosen entry is mapped back to its SKU by checking which tier title the
                    // entry text contains.
                    if (supporterLevels.get(position).contains(bronzeSupporterTitle))
                    {
                        buyItem(bronzeSupporter, activity);
                    }
                    if (supporterLevels.get(position).contains(silverSupporterTitle))
                    {
                        buyItem(silverSupporter, activity);
                    }
                    if (supporterLevels.get(position).contains(goldSupporterTitle))
                    {
                        buyItem(goldSupporter, activity);
                    }

                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.support_development)
                    .setSingleChoiceItems(adapter, 0, null)
                    .setPositiveButton(R.string.donate, neutralListener)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
}

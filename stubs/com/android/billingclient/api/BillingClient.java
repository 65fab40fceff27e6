// Stand-in for Google Play Billing 1.x (not served here). The client that newBuilder(...).build()
// gives answers unpaid: setup OK, no SKU details, no purchases, and every purchase flow ends
// BILLING_UNAVAILABLE. Only a test's own subclass can own anything.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class BillingClient
{
    public static final class BillingResponse
    {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class SkuType
    {
        public static final String INAPP = "inapp";
    }

    protected final PurchasesUpdatedListener listener;

    protected BillingClient(PurchasesUpdatedListener listener)
    {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener)
    {
        // Answers OK at once, before returning, where the library connects to the Play service
        // first.
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener)
    {
        responseListener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<>());
    }

    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>());
    }

    /**
     * Opens no purchase screen: the listener gets BILLING_UNAVAILABLE with null purchases at once.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
        return BillingResponse.BILLING_UNAVAILABLE;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener)
    {
        consumeListener.onConsumeResponse(BillingResponse.BILLING_UNAVAILABLE, purchaseToken);
    }

    public static final class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(listener);
        }
    }
}

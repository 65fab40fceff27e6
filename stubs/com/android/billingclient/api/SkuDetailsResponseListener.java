// Stand-in for Google Play Billing 1.x (not served here): no store behind it, see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener
{
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}

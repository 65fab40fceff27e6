// Stand-in for Google Play Billing 1.x (not served here): no store behind it, see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
    public static Builder newBuilder()
    {
        return new Builder();
    }

    /**
     * Both setters drop their argument, which the library keeps.
     */
    public static class Builder
    {
        public Builder setSkusList(List<String> skusList)
        {
            return this;
        }

        public Builder setType(String type)
        {
            return this;
        }

        public SkuDetailsParams build()
        {
            return new SkuDetailsParams();
        }
    }
}

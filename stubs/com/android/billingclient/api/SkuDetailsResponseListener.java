// Stand-in for com.android.billingclient.api.SkuDetailsResponseListener (Google Play Billing Library).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(@BillingClient.BillingResponse int responseCode, List<SkuDetails> skuDetailsList);
}

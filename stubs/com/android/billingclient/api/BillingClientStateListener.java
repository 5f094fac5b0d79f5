// Stand-in for com.android.billingclient.api.BillingClientStateListener (Google Play Billing Library).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);

    void onBillingServiceDisconnected();
}

/*
 * Callbacks through which GlitchImageBilling reports connection, price, ownership and purchase
 * results to its screen.
 */
package com.norvonia.glitchapp.util;

public interface GlitchImageBillingListener {
    void onPurchaseSuccess();
    void onPurchaseFailed();
    void onBillingReady();
    void onBillingDisconnected();
    void onQueryPurchaseSuccess(boolean isPurchased);
    void onGetPriceSuccess(String price);
}

package com.android.billingclient.api;

/**
 * Test-side control of the billing stand-in's store (it lives in the stand-in's package, so only
 * test code reaches it). Call reset() after each test: the store is static.
 */
public final class TestStore {

    private TestStore() {
    }

    /** The store sells sku at price (querySkuDetailsAsync answers it). */
    public static void sell(String sku, String price) {
        BillingClient.catalogue.put(sku, price);
    }

    /** The buyer pays: launchBillingFlow answers OK with the purchase, which is then owned. */
    public static void makePaid() {
        BillingClient.buyerPays = true;
    }

    /** How many billing connections the app has started. */
    public static int connections() {
        return BillingClient.connections;
    }

    public static void reset() {
        BillingClient.catalogue.clear();
        BillingClient.buyerPays = false;
        BillingClient.owned.clear();
    }
}

// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library), which is
// not available here. It connects, holds no purchase and sells nothing, so the app stays unpaid:
// querySkuDetailsAsync answers no product, queryPurchases an empty list, and launchBillingFlow
// answers ITEM_UNAVAILABLE through onPurchasesUpdated. Answers come on the main thread, as the
// library's do.
//
// The store behind it is the package-private static state below (catalogue, buyerPays, owned).
// Only code in this package can reach it, and the app has none here: only test code placed in
// com.android.billingclient.api (src/test/java/.../TestStore.java) can make the store sell a
// product at a price or make a purchase go through (paid).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    /** The store's products: sku to price. Empty: nothing is sold. */
    static final Map<String, String> catalogue = new HashMap<>();
    /** Whether the buyer pays when a purchase flow is launched. False: nothing can be bought. */
    static boolean buyerPays;
    /** The purchases the user owns. */
    static final List<Purchase> owned = new ArrayList<>();
    /** How many connections the store has been asked for. */
    static int connections;

    public @interface BillingResponse {
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        connections++;
        mainHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (catalogue.containsKey(sku)) found.add(new SkuDetails(sku, catalogue.get(sku)));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!buyerPays) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null));
            return BillingResponse.ITEM_UNAVAILABLE;
        }
        Purchase purchase = new Purchase(params.sku, UUID.randomUUID().toString());
        owned.add(purchase);
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK,
                Collections.singletonList(purchase)));
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        boolean consumed = false;
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                owned.remove(purchase);
                consumed = true;
                break;
            }
        }
        int responseCode = consumed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onConsumeResponse(responseCode, purchaseToken));
    }
}

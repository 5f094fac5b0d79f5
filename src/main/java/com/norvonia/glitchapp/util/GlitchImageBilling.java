/*
 * Wraps the Play Billing client for the single one-time product "glitch_pro". prepareBilling
 * builds the client and starts connecting, and every other method uses that client, so it must run
 * first; onBillingReady signals when the connection is usable. The price lookup is asynchronous
 * and reports through onGetPriceSuccess. The ownership lookup reports through
 * onQueryPurchaseSuccess, and purchase results arrive in onPurchasesUpdated. Every outcome goes to
 * the one GlitchImageBillingListener given at construction.
 */
package com.norvonia.glitchapp.util;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class GlitchImageBilling implements PurchasesUpdatedListener {

    private GlitchImageBillingListener glitchImageBillingListener;
    private BillingClient mBillingClient;
    Activity activity;
    public static Integer price;
    private final String skuId = "glitch_pro";
    /**
     * Replaced by the owned product's token when queryPurchase finds one; forceConsume sends
     * whatever value it holds.
     */
    private String purchaseToken = "aaa";

    public GlitchImageBilling(Activity activity, GlitchImageBillingListener glitchImageBillingListener){
        this.activity = activity;
        this.glitchImageBillingListener = glitchImageBillingListener;
    }

    public void prepareBilling(){
        // The client gets the application context, while the activity itself is kept for launching
        // the purchase flow.
        mBillingClient = BillingClient.newBuilder(activity.getApplicationContext()).setListener(this).build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode) {
                // Any other setup code gives the listener no ready callback.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready. You can query purchases here
                    glitchImageBillingListener.onBillingReady();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                glitchImageBillingListener.onBillingDisconnected();
            }
        });

    }

    public void isAvailable(){

    }

    public void queryProductPrice(){
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // INAPP looks the product up as a one-time purchase rather than a subscription.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                SkuDetails skuDetails = skuDetailsList.get(i);
                                String sku = skuDetails.getSku();
                                // getPrice returns the store's formatted price text, which is
                                // passed on unchanged; entries for other products are ignored.
                                String price = skuDetails.getPrice();
                                if (skuId.equals(sku)) {
                                    glitchImageBillingListener.onGetPriceSuccess(price);
                                }
                            }
                        }

                    }
                });
    }

    public void queryPurchase(){
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        Boolean isPurchased = false;
        for (Purchase i: purchases
                ) {
            String sku = i.getSku();
            // Each matching purchase stores its token and reports true, so duplicate entries
            // report true more than once; the flag stops the false report below.
            if (sku.equals(skuId)){
                purchaseToken = i.getPurchaseToken();
                glitchImageBillingListener.onQueryPurchaseSuccess(true);
                isPurchased = true;
            }
        }
        if (isPurchased == false){
            glitchImageBillingListener.onQueryPurchaseSuccess(isPurchased);
            // When the product is not owned, the price is fetched as well, so a buy screen can be
            // filled in.
            queryProductPrice();
        }
    }

    public void doPurchase(){
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(skuId)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        // Launching only opens the store's purchase sheet; the outcome of the purchase arrives
        // later in onPurchasesUpdated.
        int responseCode = mBillingClient.launchBillingFlow(activity, flowParams);
        Toast.makeText(activity.getApplicationContext(), "responseCode :" + responseCode, Toast.LENGTH_LONG).show();
    }

    public void forceConsume(){
        // Consuming the stored token releases ownership, so the same one-time product can be
        // bought again.
        mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                // Consume Purchase.
               Toast.makeText(activity.getApplicationContext(), "sukses consume", Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Any non-OK code, including a user who cancels, is reported as a failure; the purchase
        // list is not inspected.
        if (responseCode == BillingClient.BillingResponse.OK) {
            glitchImageBillingListener.onPurchaseSuccess();
        } else {
            glitchImageBillingListener.onPurchaseFailed();
        }

    }
}

/*
 * Full-screen purchase page: it connects billing on creation, shows the product price once the
 * connection is ready, and starts the purchase flow from the confirm button. A successful purchase
 * is recorded in SaveState, which makes isUnlocked true, and the activity then closes; a failed
 * one leaves it open.
 */
package com.norvonia.glitchapp.unlockdialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.util.GlitchImageBilling;
import com.norvonia.glitchapp.util.GlitchImageBillingListener;
import com.norvonia.glitchapp.util.SaveState;

public class PurchaseActivity extends AppCompatActivity implements GlitchImageBillingListener {

    private GlitchImageBilling glitchImageBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls, which would otherwise return null for the button
        // and price views.
        setContentView(R.layout.activity_purchase);

        glitchImageBilling = new GlitchImageBilling(this, this);
        glitchImageBilling.prepareBilling();
        findViewById(R.id.confirmBuyButton).setOnClickListener(view -> glitchImageBilling.doPurchase());
    }

    @Override
    public void onPurchaseSuccess() {
        // savePurchase commits synchronously, so the flag is stored before finish runs.
        new SaveState(this).savePurchase(true);
        super.finish();
    }

    @Override
    public void onPurchaseFailed() {

    }

    @Override
    public void onBillingReady() {
        glitchImageBilling.queryProductPrice();
    }

    @Override
    public void onBillingDisconnected() {

    }

    @Override
    public void onQueryPurchaseSuccess(boolean isPurchased) {

    }

    @Override
    public void onGetPriceSuccess(String price) {
        TextView view = findViewById(R.id.priceTextView);
        view.setText(price);
    }
}

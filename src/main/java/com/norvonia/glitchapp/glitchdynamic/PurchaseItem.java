package com.norvonia.glitchapp.glitchdynamic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.unlockdialog.PurchaseActivity;
import com.norvonia.glitchapp.util.SaveState;

/**
 * Tells the callback at once whether the locks apply (neither a purchase nor a reward within 24 h
 * is saved), and lets the upgrade button of the unlock panel open the purchase screen.
 */
public class PurchaseItem {

    public PurchaseItem(final Activity activity, PurchaseCallback purchaseCallback) {
        activity.findViewById(R.id.buttonUpgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, PurchaseActivity.class));
            }
        });
        purchaseCallback.onChangeLock(!new SaveState(activity).isUnlocked());
    }
}

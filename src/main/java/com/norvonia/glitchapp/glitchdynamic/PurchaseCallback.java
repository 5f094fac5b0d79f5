package com.norvonia.glitchapp.glitchdynamic;

/**
 * Told whether the locks apply: false once the purchase is saved.
 */
public interface PurchaseCallback {

    void onChangeLock(boolean condition);
}

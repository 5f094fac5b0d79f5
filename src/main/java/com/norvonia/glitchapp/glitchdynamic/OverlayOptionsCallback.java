package com.norvonia.glitchapp.glitchdynamic;

/**
 * Listener for an overlay pick (0 = none, 1-15) and for its amount, 0 to 1.
 */
public interface OverlayOptionsCallback {

    void onOverlayOptionsChanged(int overlay);

    void onAmountChanged(float amount);
}

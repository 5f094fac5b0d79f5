package com.norvonia.glitchapp.glitchdynamic;

/**
 * Listener for a mask pick (0 = none, 1-15).
 */
public interface MaskOptionsCallback {

    void onMaskOptionsChanged(int mask);
}

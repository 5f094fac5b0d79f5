package com.norvonia.glitchapp.glitchdynamic;

/**
 * Listener that receives integer brightness and contrast values when either changes.
 */
public interface BrightnessOptionsCallback {

    void onBrightnessChanged(int brightness);

    void onContrastChanged(int contrast);
}

package com.norvonia.glitchapp.blendmenu;

/**
 * BlendOptions reports card taps, slider changes and locked-card requests through these methods,
 * and BlendActivity implements them.
 */
public interface BlendOptionCallback {
    public void applyChangeBlend(int pos);
    public void applyCustomBlend();
    public void onAmountChanged(float amount);
    public void showLockView(int pos);
    public void removeLockView(int pos);
}

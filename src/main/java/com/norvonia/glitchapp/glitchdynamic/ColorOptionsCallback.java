package com.norvonia.glitchapp.glitchdynamic;

/**
 * Listener for a chosen colour and for showing or removing a lock view by id.
 */
public interface ColorOptionsCallback {
    void onColorChanged(int color);

    void showLockView(int IDView);

    void removeLockView(int IDView);



}

/*
 * Listener for glitch filter settings (type, seed, RGB shift, intensity, thickness) and for
 * showing or removing a lock view by id.
 */
package com.norvonia.glitchapp.glitchdynamic;

public interface DynamicOptionsCallback {

    void onDynamicOptionsChanged(String filterType, int seed, float rgbShift, float intensity, float thickness);

    void showLockView(int IDView);

    void removeLockView(int IDView);


}

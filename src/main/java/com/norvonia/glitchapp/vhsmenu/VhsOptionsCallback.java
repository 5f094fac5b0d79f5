/*
 * Lets the VHS option row report slider moves, filter picks and locked picks to its host.
 */
package com.norvonia.glitchapp.vhsmenu;

public interface VhsOptionsCallback {
    void onSliderChange(int value);
    void onVhsChange(int item);
    void showLocked();

}

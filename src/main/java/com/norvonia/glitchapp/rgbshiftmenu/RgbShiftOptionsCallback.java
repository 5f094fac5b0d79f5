/*
 * Events from the channel buttons and slider: chosen channel index, raw slider progress, and a tap
 * on a locked choice.
 */
package com.norvonia.glitchapp.rgbshiftmenu;

public interface RgbShiftOptionsCallback {
    void onRgbChange(int pos);

    void onSliderChange(int pro);

    void showLocked();

}

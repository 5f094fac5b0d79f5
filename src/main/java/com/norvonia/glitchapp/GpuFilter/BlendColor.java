/*
 * Puts the overlay's hue and saturation on the picture's luminosity.
 */
package com.norvonia.glitchapp.GpuFilter;

public class BlendColor extends BlendFilter {
    public BlendColor() {
        super("setLum(s, lum(b))");
    }
}

package com.norvonia.glitchapp.GpuFilter;

/**
 * Keeps the picture's hue and luminosity with the overlay's saturation.
 */
public class BlendSaturation extends BlendFilter {
    public BlendSaturation() {
        super("setLum(setSat(b, sat(s)), lum(b))");
    }
}

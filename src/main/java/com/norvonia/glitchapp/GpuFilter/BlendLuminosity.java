package com.norvonia.glitchapp.GpuFilter;

/**
 * Keeps the picture's hue and saturation with the overlay's luminosity.
 */
public class BlendLuminosity extends BlendFilter {
    public BlendLuminosity() {
        super("setLum(b, lum(s))");
    }
}

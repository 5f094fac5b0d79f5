package com.norvonia.glitchapp.GpuFilter;

/**
 * Takes the overlay's hue with the picture's saturation and luminosity.
 */
public class BlendHue extends BlendFilter {
    public BlendHue() {
        super("setLum(setSat(s, sat(b)), lum(b))");
    }
}

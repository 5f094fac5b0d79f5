package com.norvonia.glitchapp.GpuFilter;

/**
 * Multiplies where the overlay is below 0.5 and screens where it is 0.5 or above.
 */
public class BlendHardLight extends BlendFilter {
    public BlendHardLight() {
        super("mix(2.0 * b * s, 1.0 - 2.0 * (1.0 - b) * (1.0 - s), step(0.5, s))");
    }
}

package com.norvonia.glitchapp.GpuFilter;

/**
 * Subtracts the overlay from the picture, and negatives clamp to 0.
 */
public class BlendSubstract extends BlendFilter {
    public BlendSubstract() {
        super("b - s");
    }
}

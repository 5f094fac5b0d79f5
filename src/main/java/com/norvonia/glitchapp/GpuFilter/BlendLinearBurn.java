package com.norvonia.glitchapp.GpuFilter;

/**
 * Adds both and subtracts one: 0.6 and 0.6 give 0.2, and negative results clamp to 0.
 */
public class BlendLinearBurn extends BlendFilter {
    public BlendLinearBurn() {
        super("b + s - 1.0");
    }
}

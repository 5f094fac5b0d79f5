package com.norvonia.glitchapp.GpuFilter;

/**
 * Keeps the lighter of picture and overlay in each channel.
 */
public class BlendLighten extends BlendFilter {
    public BlendLighten() {
        super("max(b, s)");
    }
}

package com.norvonia.glitchapp.GpuFilter;

/**
 * Multiplies per channel: a white overlay leaves the picture, and a black one gives black.
 */
public class BlendMultiply extends BlendFilter {
    public BlendMultiply() {
        super("b * s");
    }
}

package com.norvonia.glitchapp.GpuFilter;

/**
 * Inverts the product of the inverses, so it only brightens: 0.5 and 0.5 give 0.75.
 */
public class BlendScreen extends BlendFilter {
    public BlendScreen() {
        super("b + s - b * s");
    }
}

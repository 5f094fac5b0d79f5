package com.norvonia.glitchapp.GpuFilter;

/**
 * Adds both colours: 0.6 plus 0.6 clamps to 1.
 */
public class BlendLinearDodge extends BlendFilter {
    public BlendLinearDodge() {
        super("b + s");
    }
}

/*
 * Divides the picture by the overlay, capped at 1: b 0.25, s 0.5 gives 0.5.
 */
package com.norvonia.glitchapp.GpuFilter;

public class BlendDivide extends BlendFilter {
    public BlendDivide() {
        super("min(vec3(1.0), b / max(s, vec3(0.001)))");
    }
}

/*
 * Brightens the picture by dividing it by the overlay's inverse; s 1 gives b/0.001, capped at 1.
 */
package com.norvonia.glitchapp.GpuFilter;

public class BlendColorDodge extends BlendFilter {
    public BlendColorDodge() {
        super("min(vec3(1.0), b / max(1.0 - s, vec3(0.001)))");
    }
}

/*
 * Darkens the picture by the overlay; s is floored at 0.001 so it never divides by zero.
 */
package com.norvonia.glitchapp.GpuFilter;

public class BlendColorBurn extends BlendFilter {
    public BlendColorBurn() {
        super("1.0 - min(vec3(1.0), (1.0 - b) / max(s, vec3(0.001)))");
    }
}

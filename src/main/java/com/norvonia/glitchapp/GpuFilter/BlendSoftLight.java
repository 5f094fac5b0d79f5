package com.norvonia.glitchapp.GpuFilter;

/**
 * Below an overlay of 0.5 it darkens; above, it lightens toward sqrt(b), or toward a cubic where b
 * is at most 0.25.
 */
public class BlendSoftLight extends BlendFilter {
    public BlendSoftLight() {
        super("mix(b - (1.0 - 2.0 * s) * b * (1.0 - b), b + (2.0 * s - 1.0) * (mix(sqrt(b), ((16.0 * b - 12.0) * b + 4.0) * b, step(b, vec3(0.25))) - b), step(0.5, s))");
    }
}

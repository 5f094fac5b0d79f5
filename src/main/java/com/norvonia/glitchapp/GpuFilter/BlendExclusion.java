/*
 * A softer difference: b 0.5 with s 0.5 gives 0.5, not 0.
 */
package com.norvonia.glitchapp.GpuFilter;

public class BlendExclusion extends BlendFilter {
    public BlendExclusion() {
        super("b + s - 2.0 * b * s");
    }
}

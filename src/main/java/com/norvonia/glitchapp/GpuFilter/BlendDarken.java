/*
 * Keeps the darker of picture and overlay in each channel.
 */
package com.norvonia.glitchapp.GpuFilter;

public class BlendDarken extends BlendFilter {
    public BlendDarken() {
        super("min(b, s)");
    }
}

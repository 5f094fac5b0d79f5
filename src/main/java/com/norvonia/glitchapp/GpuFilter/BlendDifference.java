/*
 * Takes the channel-wise distance, so identical colours give black.
 */
package com.norvonia.glitchapp.GpuFilter;

public class BlendDifference extends BlendFilter {
    public BlendDifference() {
        super("abs(b - s)");
    }
}

package com.norvonia.glitchapp.GpuFilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * The parts of the glitch screen's look. The screen swaps a part and calls build, which puts the
 * parts that are set into a new group: RGB shift, colour, overlay, the two mask filters (they work
 * as a pair), then brightness and contrast over the whole picture.
 */
public class GlitchFilters {
    public GPUImageFilterGroup group;
    public GPUImageBrightnessFilter brightness;
    public GPUImageContrastFilter contrast;
    public GPUImageFilter glitchColorFilters;
    public GlitchRshiftFilters glitchRshiftFilters;
    public GlitchScreenFilters overlayFilter;
    public GlitchMaskFilters maskFilters;
    public GlitchMaskFilters2 maskFilters2;

    /**
     * Starts with settings that leave the picture as it is: brightness 0, contrast 1, and an RGB
     * shift of 0 with intensity 0.
     */
    public GlitchFilters(Context context) {
        brightness = new GPUImageBrightnessFilter(0f);
        contrast = new GPUImageContrastFilter(1f);
        glitchRshiftFilters = new GlitchRshiftFilters("r");
        build();
    }

    public void build() {
        GPUImageFilterGroup newGroup = new GPUImageFilterGroup();
        GPUImageFilter[] parts = {glitchRshiftFilters, glitchColorFilters, overlayFilter, maskFilters,
                maskFilters2, brightness, contrast};
        for (GPUImageFilter part : parts) {
            if (part != null) {
                newGroup.addFilter(part);
            }
        }
        group = newGroup;
    }
}

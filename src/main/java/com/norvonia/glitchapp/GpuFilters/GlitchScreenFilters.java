package com.norvonia.glitchapp.GpuFilters;

import com.norvonia.glitchapp.GpuFilter.BlendScreen;

/**
 * Lays the overlay given to setBitmap on the picture in screen blend.
 */
public class GlitchScreenFilters extends BlendScreen {

    /**
     * amount 0 leaves the picture as it is, 1 gives the full overlay; it reaches the shader on the
     * next draw.
     */
    public void changeParam(float amount) {
        setOpacity(amount);
    }
}

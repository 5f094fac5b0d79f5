// Plain stand-in for the GPU image renderer's vignette filter (no GL ES under Robolectric), written from its
// callers. It keeps the centre and colour; no shader runs.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private PointF vignetteCenter = new PointF(0.5f, 0.5f);
    private float[] vignetteColor = {0.0f, 0.0f, 0.0f};

    public void setVignetteCenter(PointF vignetteCenter) {
        this.vignetteCenter = vignetteCenter;
    }

    public void setVignetteColor(float[] vignetteColor) {
        this.vignetteColor = vignetteColor;
    }
}

// Plain stand-in for the GPU image renderer's saturation filter (no GL ES under Robolectric), written from its
// callers. It keeps the saturation (1 leaves the image as it is); no shader runs.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public GPUImageSaturationFilter() {
        this(1.0f);
    }

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}

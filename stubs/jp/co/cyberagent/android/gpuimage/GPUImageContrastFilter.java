// Plain stand-in for the GPU image renderer's contrast filter (no GL ES under Robolectric), written from its
// callers. It keeps the contrast (1 leaves the image as it is); no shader runs.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}

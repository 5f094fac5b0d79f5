// Plain stand-in for the GPU image renderer's RGB filter (no GL ES under Robolectric), written from its
// callers. It keeps the per-channel factors; no shader runs.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageFilter {
    private final float red;
    private final float green;
    private final float blue;

    public GPUImageRGBFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}

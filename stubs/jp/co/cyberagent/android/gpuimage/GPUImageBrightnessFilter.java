// Plain stand-in for the GPU image renderer's brightness filter (no GL ES under Robolectric), written from its
// callers. It keeps the brightness (0 leaves the image as it is); no shader runs.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}

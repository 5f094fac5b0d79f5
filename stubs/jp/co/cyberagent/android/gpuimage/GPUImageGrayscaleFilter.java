// Plain stand-in for the GPU image renderer's grayscale filter (no GL ES under Robolectric), written from its
// callers. No shader runs.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}

// Plain stand-in for the GPU image renderer's posterize filter (no GL ES under Robolectric), written from its
// callers. No shader runs.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter {
}

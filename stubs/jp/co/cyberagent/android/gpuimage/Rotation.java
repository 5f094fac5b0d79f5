// Plain stand-in for the GPU image renderer's rotation enum (no GL ES under Robolectric), written
// from its callers.
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    NORMAL
}

// Plain stand-in for the GPU image renderer's tone curve filter (no GL ES under Robolectric),
// written from its callers. It really reads a Photoshop .acv curve file (big-endian shorts: version,
// curve count, then per curve its point count and that many (output, input) pairs, 0..255) into
// the composite, red, green and blue curve points. A file that is cut short or holds fewer than
// those four curves is logged and leaves the curves as they were, as a failed read does on a device.
// No shader runs.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private static final PointF[] IDENTITY = {new PointF(0f, 0f), new PointF(0.5f, 0.5f), new PointF(1f, 1f)};

    private PointF[][] curves = {IDENTITY, IDENTITY, IDENTITY, IDENTITY};

    public void setFromCurveFileInputStream(InputStream input) {
        try (DataInputStream in = new DataInputStream(input)) {
            in.readShort(); // version
            int count = in.readShort();
            if (count < 4) {
                throw new IOException("curve file holds " + count + " curves, needs 4");
            }
            PointF[][] read = new PointF[count][];
            for (int c = 0; c < count; c++) {
                int points = in.readShort();
                if (points < 0) {
                    throw new IOException("curve " + c + " has " + points + " points");
                }
                read[c] = new PointF[points];
                for (int p = 0; p < points; p++) {
                    float output = in.readShort() / 255f;
                    float inputLevel = in.readShort() / 255f;
                    read[c][p] = new PointF(inputLevel, output);
                }
            }
            curves = new PointF[][]{read[0], read[1], read[2], read[3]};
        } catch (IOException e) {
            Log.e("GPUImageToneCurveFilter", "cannot read the curve file", e);
        }
    }
}

package com.norvonia.glitchapp.GpuFilters;

import android.opengl.GLES20;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * Tone curve: each channel is looked up in its 256-level table, held in a 256x1 texture (red,
 * green and blue tables in its r, g and b), and the result is turned gray after setGrayScale. The
 * tables start as identity; onInitialized sends them to the texture on the next draw.
 */
public class GpuImageToneCurveFilterModified extends GPUImageFilter {
    public static final String TONE_CURVE_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D toneCurveTexture;\n" +
            "uniform lowp float grayScale;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            // the centre of texel n is at (n + 0.5) / 256
            "    mediump vec3 at = (color.rgb * 255.0 + 0.5) / 256.0;\n" +
            "    lowp vec3 curved = vec3(texture2D(toneCurveTexture, vec2(at.r, 0.5)).r,\n" +
            "            texture2D(toneCurveTexture, vec2(at.g, 0.5)).g,\n" +
            "            texture2D(toneCurveTexture, vec2(at.b, 0.5)).b);\n" +
            "    lowp float gray = dot(curved, vec3(0.299, 0.587, 0.114));\n" +
            "    gl_FragColor = vec4(mix(curved, vec3(gray), grayScale), color.a);\n" +
            "}";

    private final byte[] table = new byte[256 * 4];
    private final int[] toneCurveTexture = {OpenGlUtils.NO_TEXTURE};
    private int toneCurveTextureLocation;
    private int grayScaleLocation;
    private float grayScale = 0f;

    public GpuImageToneCurveFilterModified() {
        super(NO_FILTER_VERTEX_SHADER, TONE_CURVE_SHADER);
        for (int i = 0; i < 256; i++) {
            table[i * 4] = table[i * 4 + 1] = table[i * 4 + 2] = (byte) i;
            table[i * 4 + 3] = (byte) 255;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        toneCurveTextureLocation = GLES20.glGetUniformLocation(getProgram(), "toneCurveTexture");
        grayScaleLocation = GLES20.glGetUniformLocation(getProgram(), "grayScale");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (toneCurveTexture[0] == OpenGlUtils.NO_TEXTURE) {
                    GLES20.glGenTextures(1, toneCurveTexture, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture[0]);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                } else {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture[0]);
                }
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(table));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, toneCurveTexture, 0);
        toneCurveTexture[0] = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(grayScaleLocation, grayScale);
        if (toneCurveTexture[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture[0]);
            GLES20.glUniform1i(toneCurveTextureLocation, 3);
        }
    }

    public void setGrayScale() {
        grayScale = 1f;
    }

    /**
     * Reads a .acv curve file (big-endian shorts: version, curve count, then per curve its point
     * count and that many (output, input) pairs, 0 to 255) into the tables: the red, green and blue
     * curves (the second to fourth), then the first curve over all three. A file cut short is
     * logged and leaves the tables as they were.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        try (DataInputStream in = new DataInputStream(input)) {
            in.readShort();
            int count = in.readShort();
            int[][] curves = new int[count][];
            for (int c = 0; c < count; c++) {
                int points = in.readShort();
                int[] outputs = new int[points];
                int[] inputs = new int[points];
                for (int p = 0; p < points; p++) {
                    outputs[p] = in.readShort();
                    inputs[p] = in.readShort();
                }
                curves[c] = levels(inputs, outputs);
            }
            for (int i = 0; i < 256; i++) {
                for (int channel = 0; channel < 3; channel++) {
                    int level = channel + 1 < count ? curves[channel + 1][i] : i;
                    table[i * 4 + channel] = (byte) (count > 0 ? curves[0][level] : level);
                }
            }
        } catch (IOException e) {
            Log.e("ToneCurve", "cannot read the curve file", e);
        }
    }

    /**
     * The 256 levels of a curve through points sorted by input: straight between two points, flat
     * past the first and last. No points give the identity.
     */
    private static int[] levels(int[] inputs, int[] outputs) {
        int[] levels = new int[256];
        int p = 0;
        for (int i = 0; i < 256; i++) {
            while (p + 1 < inputs.length && inputs[p + 1] <= i) {
                p++;
            }
            int level = i;
            if (inputs.length > 0) {
                level = outputs[p];
                if (p + 1 < inputs.length && i > inputs[p]) {
                    level += (outputs[p + 1] - outputs[p]) * (i - inputs[p]) / (inputs[p + 1] - inputs[p]);
                }
            }
            levels[i] = Math.max(0, Math.min(255, level));
        }
        return levels;
    }
}

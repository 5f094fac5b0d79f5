package com.norvonia.glitchapp.GpuFilters;

import android.opengl.GLES20;

import com.norvonia.glitchapp.util.Seed;

import java.nio.FloatBuffer;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Splits the colour channels sideways and moves the bands of the chosen seed table. Each channel
 * is sampled shiftValue to the left as the code says: r, g and b shift that channel; rr shifts g
 * one way and b the other; gg shifts r and b; bb shifts r and g. A seed row whose threshold is
 * below the intensity moves its band of rows by the row's x offset; intensity 0 moves none.
 */
public class GlitchRshiftFilters extends GPUImageFilter {
    public static final String RGB_FRAGMENT_SHADER = "" +
            "  varying highp vec2 textureCoordinate;\n" +
            "  \n" +
            "  uniform sampler2D inputImageTexture;\n" +
            "       uniform highp float rShift ;" +
            "       uniform highp float gShift ;" +
            "       uniform highp float bShift ;" +
            "       uniform highp float bands[12] ;" +
            "       uniform int bandCount ;" +
            "  \n" +
            "  void main()\n" +
            "  {\n" +
            "       highp vec2 pos = textureCoordinate;" +
            // bands holds start, end and x offset of each band, in texture units
            "       for(int i=0;i<4;i++){" +
            "           if(i<bandCount && textureCoordinate.y>=bands[i*3] && textureCoordinate.y<bands[i*3+1]){" +
            "               pos.x = pos.x-bands[i*3+2];" +
            "           }" +
            "       }" +
            "       highp vec4 tcr = texture2D(inputImageTexture, pos-vec2(rShift,0.0));" +
            "       highp vec4 tcg = texture2D(inputImageTexture, pos-vec2(gShift,0.0));" +
            "       highp vec4 tcb = texture2D(inputImageTexture, pos-vec2(bShift,0.0));" +
            "       gl_FragColor = vec4(tcr.r, tcg.g, tcb.b, 1.0);" +
            "  }\n";

    /**
     * The shader holds this many bands; passing rows after them are left out.
     */
    static final int MAX_BANDS = 4;

    private int rShiftLoc;
    private int gShiftLoc;
    private int bShiftLoc;
    private int bandsLoc;
    private int bandCountLoc;

    private String code;
    private int seed = 0;
    private float shiftValue = 0f;
    private float intensity = 0f;
    private float thickness = 0f;

    public GlitchRshiftFilters(String code) {
        super(NO_FILTER_VERTEX_SHADER, RGB_FRAGMENT_SHADER);
        this.code = code;
    }

    @Override
    public void onInit() {
        super.onInit();
        rShiftLoc = GLES20.glGetUniformLocation(getProgram(), "rShift");
        gShiftLoc = GLES20.glGetUniformLocation(getProgram(), "gShift");
        bShiftLoc = GLES20.glGetUniformLocation(getProgram(), "bShift");
        bandsLoc = GLES20.glGetUniformLocation(getProgram(), "bands");
        bandCountLoc = GLES20.glGetUniformLocation(getProgram(), "bandCount");
    }

    /**
     * seed indexes Seed.seedArray; thickness scales each band's height by thickness/20.
     */
    public void changeParam(String code, int seed, float rgbshift, float intensity, float thickness) {
        this.code = code;
        this.seed = seed;
        this.shiftValue = rgbshift;
        this.intensity = intensity;
        this.thickness = thickness;
    }

    public void changeRgbShift(String code) {
        this.code = code;
    }

    public void chaneShiftValue(float shiftValue) {
        this.shiftValue = shiftValue;
    }

    /**
     * Shift of the r, g and b samples for a code; an unknown code shifts nothing.
     */
    static float[] channelShifts(String code, float shift) {
        switch (code) {
            case "r": return new float[]{shift, 0, 0};
            case "g": return new float[]{0, shift, 0};
            case "b": return new float[]{0, 0, shift};
            case "rr": return new float[]{0, shift, -shift};
            case "gg": return new float[]{shift, 0, -shift};
            case "bb": return new float[]{shift, -shift, 0};
            default: return new float[]{0, 0, 0};
        }
    }

    /**
     * Start, end and x offset, in texture units, of each row whose threshold the intensity passes.
     * For example {10, 20, 5, 10} with thickness 5 gives 0.10, 0.15 and 0.05 once intensity is above 10.
     */
    static float[] bands(double[][] seedRows, float intensity, float thickness) {
        float[] out = new float[MAX_BANDS * 3];
        int n = 0;
        for (int i = 0; i < seedRows.length && n < MAX_BANDS; i++) {
            if (intensity > seedRows[i][3]) {
                float start = (float) (seedRows[i][0] / 100);
                out[n * 3] = start;
                out[n * 3 + 1] = start + (float) (seedRows[i][1] / 100 * thickness / 20);
                out[n * 3 + 2] = (float) (seedRows[i][2] / 100);
                n++;
            }
        }
        return Arrays.copyOf(out, n * 3);
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        float[] shifts = channelShifts(code, shiftValue);
        float[] bands = bands(Seed.seedArray[seed], intensity, thickness);
        setFloat(rShiftLoc, shifts[0]);
        setFloat(gShiftLoc, shifts[1]);
        setFloat(bShiftLoc, shifts[2]);
        // The whole array is sent each frame, on the GL thread; bandCount says how many are in use.
        final float[] bandArray = Arrays.copyOf(bands, MAX_BANDS * 3);
        runOnDraw(() -> GLES20.glUniform1fv(bandsLoc, bandArray.length, bandArray, 0));
        setInteger(bandCountLoc, bands.length / 3);
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}

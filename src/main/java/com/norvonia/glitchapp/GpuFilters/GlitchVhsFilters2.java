/*
 * A scanline filter like GlitchVhsFilters, but with bands of twelve lines, where indices 7 to 11
 * are eligible. An eligible pixel is brightened only when a value derived from its own colour is
 * below its y coordinate. valrand is |sin(average RGB × 314)|, which lies in [0,1]. Because it
 * must fall under y, rows near the top of the texture (y near 0) are rarely brightened and rows
 * near y = 1 nearly always are.
 */
package com.norvonia.glitchapp.GpuFilters;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GlitchVhsFilters2 extends GPUImageFilter {
    public static final String VHS_SHADER = " varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform highp float intensity;\n" +
            "  \n" +
            "  void main()\n" +
            "  {\n" +
            "     mediump vec4 tc = texture2D(inputImageTexture, textureCoordinate);\n" +

            "     highp float intCoordY = floor(textureCoordinate.y*1000.0);" +
            "     highp float chance = textureCoordinate.y;" +
            "     highp float valrand = abs(sin((tc.r+tc.g+tc.b)/3.0 * 3.14*100.0));" +
            "     if(mod(intCoordY,12.0)>6.0 && valrand<chance){" +
            "       tc.r+=intensity;" +
            "       tc.g+=intensity;" +
            "       tc.b+=intensity;" +
            "     }" +

            "     gl_FragColor = vec4(tc.r,tc.g,tc.b, 1.0);\n" +
            "  }\n";
    private int intensityLoc;
    public float intensity = 0.1f;

    public GlitchVhsFilters2() {
        super(NO_FILTER_VERTEX_SHADER, VHS_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLoc = GLES20.glGetUniformLocation(getProgram(), "intensity");
        // Uploads the default or pre-set intensity once the uniform location exists.
        setFloat(intensityLoc, intensity);
    }


    public void changeParam(float intensity){
        this.intensity = intensity;
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // Re-sends intensity every frame so changeParam takes effect on the next draw.
        setFloat(intensityLoc, intensity);

        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}

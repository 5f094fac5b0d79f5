/*
 * A GPUImage filter that draws fine horizontal scanlines by adding intensity to the RGB channels
 * of some rows. The texture's y coordinate is scaled by 1000 and floored, so each line is a
 * thousandth of the texture height. Lines whose index mod 6 is 4 or 5 are brightened, which is two
 * of every six.
 */
package com.norvonia.glitchapp.GpuFilters;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GlitchVhsFilters extends GPUImageFilter {
    public static final String VHS_SHADER = " varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform highp float intensity;\n" +
            "  \n" +
            "  void main()\n" +
            "  {\n" +
            "     mediump vec4 tc = texture2D(inputImageTexture, textureCoordinate);\n" +

            "     highp float intCoordY = floor(textureCoordinate.y*1000.0);" +
            "     if(mod(intCoordY,6.0)>3.0){" +
            "       tc.r+=intensity;" +
            "       tc.g+=intensity;" +
            "       tc.b+=intensity;" +
            "     }" +

            "     gl_FragColor = vec4(tc.r,tc.g,tc.b, 1.0);\n" +
            "  }\n";
    private int intensityLoc;
    /**
     * Public and also set through changeParam; either way it reaches the shader only on the next
     * onDraw.
     */
    public float intensity = 0.1f;

    public GlitchVhsFilters() {
        super(NO_FILTER_VERTEX_SHADER, VHS_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLoc = GLES20.glGetUniformLocation(getProgram(), "intensity");
        setFloat(intensityLoc, intensity);
    }


    public void changeParam(float intensity){
        this.intensity = intensity;
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // Uploads intensity each frame so changes between frames take effect.
        setFloat(intensityLoc, intensity);

        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}

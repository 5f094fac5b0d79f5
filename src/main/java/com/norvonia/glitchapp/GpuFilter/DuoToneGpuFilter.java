/*
 * Recolours an image with a two-colour gradient on the GPU. The fragment shader averages each
 * pixel's red, green and blue into a grey level. It maps grey 0 to the first colour, 0.5 to the
 * second and 1 to white, interpolating linearly in between, and forces alpha to 1. The six colour
 * components live in Java fields. onInit looks up their uniform locations, and onDraw pushes the
 * current values before every draw, so a setColor call takes effect on the next frame.
 */
package com.norvonia.glitchapp.GpuFilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class DuoToneGpuFilter extends GPUImageFilter {
    /**
     * Example with the default colours: a pixel (0.3, 0.3, 0.3) has grey 0.3, which is below 0.5.
     * Red becomes (1.0-0.0)*0.6+0.0 = 0.6, green (0.8-0.5)*0.6+0.5 = 0.68 and blue
     * (0.2-0.0)*0.6+0.0 = 0.12.
     */
    public static final String SHADER = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \n" + "       uniform highp float gr1_r; " + "      uniform highp float gr1_g; " + "      uniform highp float gr1_b; " + "      uniform highp float gr2_r; " + "      uniform highp float gr2_g; " + "      uniform highp float gr2_b;" + "void main()\n" + "{\n" + "       highp vec4 tc = texture2D(inputImageTexture, textureCoordinate); " + "      highp float greyscale = (tc.r+tc.g+tc.b)/3.0; " + "      if(greyscale<0.5){ " + "          tc.r = (gr2_r-gr1_r) * greyscale/0.5 +gr1_r; " + "          tc.g = (gr2_g-gr1_g) * greyscale/0.5 +gr1_g; " + "          tc.b = (gr2_b-gr1_b) * greyscale/0.5 +gr1_b; " + "      } " + "      else{ " + "          tc.r = (1.0-gr2_r) * (greyscale-0.5)/0.5 +gr2_r; " + "          tc.g = (1.0-gr2_g) * (greyscale-0.5)/0.5 +gr2_g; " + "          tc.b = (1.0-gr2_b) * (greyscale-0.5)/0.5 +gr2_b; " + "      } " + "      gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);" + "}";
    private float gr1_b = 0.0f;
    private int gr1_b_loc;
    private float gr1_g = 0.5f;
    private int gr1_g_loc;
    private float gr1_r = 0.0f;
    private int gr1_r_loc;
    private float gr2_b = 0.2f;
    private int gr2_b_loc;
    private float gr2_g = 0.8f;
    private int gr2_g_loc;
    private float gr2_r = 1.0f;
    private int gr2_r_loc;

    public DuoToneGpuFilter() {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }

    public void onInit() {
        super.onInit();
        this.gr1_r_loc = GLES20.glGetUniformLocation(getProgram(), "gr1_r");
        this.gr1_g_loc = GLES20.glGetUniformLocation(getProgram(), "gr1_g");
        this.gr1_b_loc = GLES20.glGetUniformLocation(getProgram(), "gr1_b");
        this.gr2_r_loc = GLES20.glGetUniformLocation(getProgram(), "gr2_r");
        this.gr2_g_loc = GLES20.glGetUniformLocation(getProgram(), "gr2_g");
        this.gr2_b_loc = GLES20.glGetUniformLocation(getProgram(), "gr2_b");
        setFloat(this.gr1_r_loc, this.gr1_r);
        setFloat(this.gr1_g_loc, this.gr1_g);
        setFloat(this.gr1_b_loc, this.gr1_b);
        setFloat(this.gr2_r_loc, this.gr2_r);
        setFloat(this.gr2_g_loc, this.gr2_g);
        setFloat(this.gr2_b_loc, this.gr2_b);
    }

    /**
     * Makes no GL call itself; the shader only sees the new values when onDraw next runs.
     */
    public void setColor(float gr1_r, float gr1_g, float gr1_b, float gr2_r, float gr2_g, float gr2_b) {
        this.gr1_r = gr1_r;
        this.gr1_g = gr1_g;
        this.gr1_b = gr1_b;
        this.gr2_r = gr2_r;
        this.gr2_g = gr2_g;
        this.gr2_b = gr2_b;
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        setFloat(this.gr1_r_loc, this.gr1_r);
        setFloat(this.gr1_g_loc, this.gr1_g);
        setFloat(this.gr1_b_loc, this.gr1_b);
        setFloat(this.gr2_r_loc, this.gr2_r);
        setFloat(this.gr2_g_loc, this.gr2_g);
        setFloat(this.gr2_b_loc, this.gr2_b);
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}

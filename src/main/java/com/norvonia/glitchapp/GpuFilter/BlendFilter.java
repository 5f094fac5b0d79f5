package com.norvonia.glitchapp.GpuFilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Blends the overlay given to setBitmap over the picture. Each subclass passes only its formula: a
 * GLSL vec3 expression of the picture colour b and the overlay colour s. The result is mixed with
 * the picture by the overlay's alpha times the opacity, so opacity 1 gives the full blend and 0
 * leaves the picture as it is. This class alone draws the overlay as it is (normal blend).
 */
public class BlendFilter extends GPUImageTwoInputFilter {
    private static final String SHADER_START = "varying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\n\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nuniform lowp float opacity;\n\n"
            // Helpers of the non-separable modes (hue, saturation, color, luminosity).
            + "mediump float lum(mediump vec3 c) { return dot(c, vec3(0.3, 0.59, 0.11)); }\n"
            + "mediump vec3 setLum(mediump vec3 c, mediump float l) {\n    c += l - lum(c);\n    mediump float n = min(min(c.r, c.g), c.b);\n    mediump float x = max(max(c.r, c.g), c.b);\n    mediump float cl = lum(c);\n    if (n < 0.0) c = cl + (c - cl) * cl / (cl - n);\n    if (x > 1.0) c = cl + (c - cl) * (1.0 - cl) / (x - cl);\n    return c;\n}\n"
            + "mediump float sat(mediump vec3 c) { return max(max(c.r, c.g), c.b) - min(min(c.r, c.g), c.b); }\n"
            + "mediump vec3 setSat(mediump vec3 c, mediump float s) {\n    mediump float n = min(min(c.r, c.g), c.b);\n    mediump float x = max(max(c.r, c.g), c.b);\n    return x > n ? (c - n) * s / (x - n) : vec3(0.0);\n}\n\n"
            + "void main()\n{\n    mediump vec4 picture = texture2D(inputImageTexture, textureCoordinate);\n    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n    mediump vec3 b = picture.rgb;\n    mediump vec3 s = overlay.rgb;\n    mediump vec3 blended = clamp(";
    private static final String SHADER_END = ", 0.0, 1.0);\n    gl_FragColor = vec4(mix(b, blended, overlay.a * opacity), picture.a);\n}";

    private float opacity = 1f;
    private int opacityLocation;

    public BlendFilter() {
        this("s");
    }

    protected BlendFilter(String formula) {
        super(SHADER_START + formula + SHADER_END);
    }

    @Override
    public void onInit() {
        super.onInit();
        opacityLocation = GLES20.glGetUniformLocation(getProgram(), "opacity");
        setFloat(opacityLocation, opacity);
    }

    /**
     * Only stores the value, 0 to 1; it reaches the shader on the next onDraw.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        setFloat(opacityLocation, opacity);
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}

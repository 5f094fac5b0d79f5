package com.norvonia.glitchapp.GpuFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * First half of the mask: keeps the glitched picture and writes into its alpha how much the mask
 * given to setBitmap lets through there (its brightness times its alpha; white lets all through).
 * GlitchMaskFilters2 must follow it.
 */
public class GlitchMaskFilters extends GPUImageTwoInputFilter {
    public static final String MASK_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 picture = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 mask = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    lowp float through = dot(mask.rgb, vec3(0.299, 0.587, 0.114)) * mask.a;\n" +
            "    gl_FragColor = vec4(picture.rgb, through);\n" +
            "}";

    public GlitchMaskFilters() {
        super(MASK_SHADER);
    }
}

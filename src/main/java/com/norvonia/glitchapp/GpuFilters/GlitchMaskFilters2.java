package com.norvonia.glitchapp.GpuFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Second half of the mask: shows the source picture given to setBitmap where GlitchMaskFilters
 * found the mask letting it through (the alpha it wrote) and the glitched picture elsewhere.
 */
public class GlitchMaskFilters2 extends GPUImageTwoInputFilter {
    public static final String MASK_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 glitched = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 source = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    gl_FragColor = vec4(mix(glitched.rgb, source.rgb, glitched.a), 1.0);\n" +
            "}";

    public GlitchMaskFilters2() {
        super(MASK_SHADER);
    }
}

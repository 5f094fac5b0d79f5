package com.norvonia.glitchapp.GpuFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Masks the text layer: the first input is the text layer, the second (setBitmap) the mask the
 * user painted. Wherever the mask holds paint the text is cleared to transparent, elsewhere it is
 * kept as it is.
 */
public class TextBasedMaskOverlay extends GPUImageTwoInputFilter {
    public static final String MASK_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 text = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 mask = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    gl_FragColor = text * (1.0 - step(0.002, mask.a));\n" +
            "}";

    public TextBasedMaskOverlay() {
        super(MASK_SHADER);
    }
}

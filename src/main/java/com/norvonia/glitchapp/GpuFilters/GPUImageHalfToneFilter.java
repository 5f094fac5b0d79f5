package com.norvonia.glitchapp.GpuFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Halftone: black dots on white in cells of 8 output pixels; the darker the picture at a pixel,
 * the larger the dot it falls in there.
 */
public class GPUImageHalfToneFilter extends GPUImageFilter {
    public static final String HALFTONE_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "const highp float cellSize = 8.0;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp vec2 fromCentre = mod(gl_FragCoord.xy, cellSize) / cellSize - 0.5;\n" +
            "    highp float luminance = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
            // a radius of 0.71 covers the whole cell, so black stays black
            "    lowp float ink = 1.0 - step(0.71 * (1.0 - luminance), length(fromCentre));\n" +
            "    gl_FragColor = vec4(vec3(1.0 - ink), color.a);\n" +
            "}";

    public GPUImageHalfToneFilter() {
        super(NO_FILTER_VERTEX_SHADER, HALFTONE_SHADER);
    }
}

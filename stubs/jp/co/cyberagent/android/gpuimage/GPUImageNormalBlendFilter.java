// Plain stand-in for the GPU image renderer's normal blend filter (no GL ES under Robolectric),
// written from its callers. GPUImage lays its bitmap over the image with a Canvas (see
// GPUImage.getBitmapWithFilterApplied); the shader below is what a GL renderer would run.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {
    public static final String NORMAL_BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 over = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    lowp float a = over.a + base.a * (1.0 - over.a);\n"
            + "    lowp vec3 rgb = over.rgb * over.a + base.rgb * base.a * (1.0 - over.a);\n"
            + "    gl_FragColor = vec4(a > 0.0 ? rgb / a : rgb, a);\n"
            + "}";

    public GPUImageNormalBlendFilter() {
        super(NORMAL_BLEND_FRAGMENT_SHADER);
    }
}

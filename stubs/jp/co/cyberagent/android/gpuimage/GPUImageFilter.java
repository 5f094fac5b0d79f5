// Plain stand-in for the GPU image renderer's base filter (no GL ES under Robolectric), written
// from its callers. It keeps the shader sources and the values set on it; no program is linked and
// no shader runs. onInit, onDraw and the rest are only called by a GL renderer, which is absent.
package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    private int program;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** A GL renderer would link the two shaders into a program here. */
    public void onInit() {
    }

    public void onInitialized() {
    }

    public void onDestroy() {
        program = 0;
    }

    /** Runs the tasks queued for the GL thread; drawing itself needs GL, which is absent. */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
        onDrawArraysPre();
    }

    protected void onDrawArraysPre() {
    }

    /** 0: no program is ever linked here. */
    public int getProgram() {
        return program;
    }

    /** A uniform lives in a linked program; there is none, so the value goes nowhere. */
    protected void setFloat(int location, float value) {
    }

    protected void setInteger(int location, int value) {
    }

    /** Queues a task for the next draw on the GL thread. */
    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }
}

package com.norvonia.glitchapp.GpuFilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * Adds a second and third texture input. The fragment shader must declare samplers named
 * inputImageTexture2 and inputImageTexture3. If it doesn't, their locations come back as -1 and GL
 * ignores the uniform calls.
 */
public class GpuImageThreeInputFilter extends GPUImageFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\nattribute vec4 inputTextureCoordinate3;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvarying vec2 textureCoordinate3;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n    textureCoordinate3 = inputTextureCoordinate3.xy;\n}";
    private Bitmap bitmap;
    private Bitmap bitmap2;
    private int filterInputTextureUniform2;
    private int filterInputTextureUniform3;
    private int filterSecondTextureCoordinateAttribute;
    private int filterSourceTexture2 = -1;
    private int filterSourceTexture3 = -1;
    private int filterThirdTextureCoordinateAttribute;
    private ByteBuffer texture2CoordinatesBuffer;
    private ByteBuffer texture3CoordinatesBuffer;

    /**
     * The vertex text passed here is the same as VERTEX_SHADER.
     */
    public GpuImageThreeInputFilter(String str) {
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\nattribute vec4 inputTextureCoordinate3;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvarying vec2 textureCoordinate3;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n    textureCoordinate3 = inputTextureCoordinate3.xy;\n}", str);
    }

    public GpuImageThreeInputFilter(String str, String str2) {
        super(str, str2);
        // Must run in the constructor so both coordinate buffers exist before the first
        // onDrawArraysPre.
        setRotation(Rotation.NORMAL, false, false);
    }

    /**
     * 3553 is GL_TEXTURE_2D and 5126 is GL_FLOAT. The third input uses unit 3 and the second uses
     * unit 4. Each unit number passed to glUniform1i must match its glActiveTexture.
     */
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(this.filterThirdTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(3553, this.filterSourceTexture3);
        GLES20.glUniform1i(this.filterInputTextureUniform3, 3);
        // GL reads the byte buffer from its current position, so it is rewound before each draw.
        this.texture3CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(this.filterThirdTextureCoordinateAttribute, 2, 5126, false, 0, this.texture3CoordinatesBuffer);
        GLES20.glEnableVertexAttribArray(this.filterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(3553, this.filterSourceTexture2);
        GLES20.glUniform1i(this.filterInputTextureUniform2, 4);
        this.texture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(this.filterSecondTextureCoordinateAttribute, 2, 5126, false, 0, this.texture2CoordinatesBuffer);
    }

    public void onInit() {
        super.onInit();
        this.filterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        this.filterThirdTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        this.filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        this.filterInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(this.filterSecondTextureCoordinateAttribute);
        GLES20.glEnableVertexAttribArray(this.filterThirdTextureCoordinateAttribute);
    }

    /**
     * Queues the uploads again for bitmaps set before the program existed, skipping any recycled
     * since.
     */
    public void onInitialized() {
        super.onInitialized();
        Bitmap bitmap3 = this.bitmap;
        if (!(bitmap3 == null || bitmap3.isRecycled())) {
            setBitmap(this.bitmap);
        }
        Bitmap bitmap4 = this.bitmap2;
        if (bitmap4 != null && !bitmap4.isRecycled()) {
            setBitmap2(this.bitmap2);
        }
    }

    /**
     * A recycled bitmap is ignored and null only clears the field. The texture is created just
     * once, while the handle is -1, so later bitmaps are not uploaded until onDestroy resets it.
     */
    public void setBitmap2(final Bitmap bitmap) {
        if (bitmap == null || !bitmap.isRecycled()) {
            this.bitmap2 = bitmap;
            if (this.bitmap2 != null) {
                runOnDraw(new Runnable() {
                    public void run() {
                        if (GpuImageThreeInputFilter.this.filterSourceTexture3 == -1 && bitmap != null && !bitmap.isRecycled()) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                            GpuImageThreeInputFilter.this.filterSourceTexture3 = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    }
                });
            }
        }
    }

    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null || !bitmap.isRecycled()) {
            this.bitmap = bitmap;
            if (this.bitmap != null) {
                runOnDraw(new Runnable() {
                    public void run() {
                        if (GpuImageThreeInputFilter.this.filterSourceTexture2 == -1 && bitmap != null && !bitmap.isRecycled()) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                            GpuImageThreeInputFilter.this.filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    }
                });
            }
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Bitmap getBitmap2() {
        return this.bitmap2;
    }

    /**
     * Frees only the bitmap. A texture already uploaded stays on the GPU.
     */
    public void recycleBitmap() {
        Bitmap bitmap2 = this.bitmap;
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public void recycleBitmap2() {
        Bitmap bitmap2 = this.bitmap2;
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            this.bitmap2.recycle();
            this.bitmap2 = null;
        }
    }

    /**
     * Resetting the handles to -1 lets a later setBitmap or setBitmap2 upload a fresh texture.
     */
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{this.filterSourceTexture2}, 0);
        GLES20.glDeleteTextures(1, new int[]{this.filterSourceTexture3}, 0);
        this.filterSourceTexture2 = -1;
        this.filterSourceTexture3 = -1;
    }

    /**
     * Both extra inputs get identical coordinates. Each float takes 4 bytes, so 8 coordinates need
     * 32 bytes in native order. The float view is written and then flipped, but GL reads the
     * underlying byte buffer.
     */
    public void setRotation(Rotation rotation, boolean z, boolean z2) {
        float[] rotation2 = TextureRotationUtil.getRotation(rotation, z, z2);
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(rotation2.length * 4).order(ByteOrder.nativeOrder());
        FloatBuffer asFloatBuffer = byteBuffer.asFloatBuffer();
        asFloatBuffer.put(rotation2);
        asFloatBuffer.flip();
        this.texture2CoordinatesBuffer = byteBuffer;
        float[] rotation3 = TextureRotationUtil.getRotation(rotation, z, z2);
        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(rotation3.length * 4).order(ByteOrder.nativeOrder());
        FloatBuffer asFloatBuffer2 = byteBuffer2.asFloatBuffer();
        asFloatBuffer2.put(rotation3);
        asFloatBuffer2.flip();
        this.texture3CoordinatesBuffer = byteBuffer2;
    }
}

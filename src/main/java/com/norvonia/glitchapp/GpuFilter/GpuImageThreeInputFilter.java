/*
 * Base for GPU filters whose fragment shader samples the main image plus two extra bitmaps. The
 * vertex shader passes three sets of texture coordinates through unchanged, and onInit finds the
 * extra attribute and sampler locations. setBitmap and setBitmap2 queue one-time uploads of the
 * extra images onto the draw thread. onDrawArraysPre binds both textures and their coordinate
 * arrays before each draw. onInitialized re-queues uploads for bitmaps set before the program
 * existed, and onDestroy deletes the textures so that a later init can upload them again.
 */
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

public class GpuImageThreeInputFilter extends GPUImageFilter {
    /**
     * Copies the xy of each coordinate attribute into its own varying; the fragment shader reads
     * them through textureCoordinate2 and textureCoordinate3 and samples inputImageTexture2 and
     * inputImageTexture3.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\nattribute vec4 inputTextureCoordinate3;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvarying vec2 textureCoordinate3;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n    textureCoordinate3 = inputTextureCoordinate3.xy;\n}";
    /**
     * Source for the texture sampled as inputImageTexture2; it is kept so onInitialized can queue
     * its upload again.
     */
    private Bitmap bitmap;
    /**
     * Source for the texture sampled as inputImageTexture3.
     */
    private Bitmap bitmap2;
    private int filterInputTextureUniform2;
    private int filterInputTextureUniform3;
    private int filterSecondTextureCoordinateAttribute;
    /**
     * Holds NO_TEXTURE until the queued upload runs; an upload only happens while it still holds
     * that value.
     */
    private int filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    private int filterSourceTexture3 = OpenGlUtils.NO_TEXTURE;
    private int filterThirdTextureCoordinateAttribute;
    private ByteBuffer texture2CoordinatesBuffer;
    private ByteBuffer texture3CoordinatesBuffer;

    public GpuImageThreeInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GpuImageThreeInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Fills both extra coordinate buffers with unrotated, unflipped coordinates, so
        // onDrawArraysPre never reads a null buffer.
        setRotation(Rotation.NORMAL, false, false);
    }

    /**
     * The third input uses unit 3 and the second uses unit 4. Each unit number passed to
     * glUniform1i must match its glActiveTexture.
     */
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(this.filterThirdTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.filterSourceTexture3);
        GLES20.glUniform1i(this.filterInputTextureUniform3, 3);
        // Rewinding matters because glVertexAttribPointer reads the client buffer from its current
        // position.
        this.texture3CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(this.filterThirdTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, this.texture3CoordinatesBuffer);
        GLES20.glEnableVertexAttribArray(this.filterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.filterSourceTexture2);
        GLES20.glUniform1i(this.filterInputTextureUniform2, 4);
        this.texture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(this.filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, this.texture2CoordinatesBuffer);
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

    public void onInitialized() {
        super.onInitialized();
        // A bitmap set before the GL program existed has its upload queued again here; recycled
        // bitmaps are skipped.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            setBitmap(this.bitmap);
        }
        if (this.bitmap2 != null && !this.bitmap2.isRecycled()) {
            setBitmap2(this.bitmap2);
        }
    }

    /**
     * A recycled bitmap is ignored and null only clears the field. The texture is created just
     * once, while the handle is NO_TEXTURE, so later bitmaps are not uploaded until onDestroy
     * resets it.
     */
    public void setBitmap2(final Bitmap bitmap) {
        if (bitmap == null || !bitmap.isRecycled()) {
            this.bitmap2 = bitmap;
            if (this.bitmap2 != null) {
                runOnDraw(new Runnable() {
                    public void run() {
                        // Checked again on the draw thread because the bitmap may have been
                        // recycled, or a texture created, since the task was queued.
                        if (GpuImageThreeInputFilter.this.filterSourceTexture3 == OpenGlUtils.NO_TEXTURE && bitmap != null && !bitmap.isRecycled()) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                            GpuImageThreeInputFilter.this.filterSourceTexture3 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Follows the same rules as setBitmap2, but fills the texture that onDrawArraysPre binds to
     * unit 4 for inputImageTexture2.
     */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null || !bitmap.isRecycled()) {
            this.bitmap = bitmap;
            if (this.bitmap != null) {
                runOnDraw(new Runnable() {
                    public void run() {
                        if (GpuImageThreeInputFilter.this.filterSourceTexture2 == OpenGlUtils.NO_TEXTURE && bitmap != null && !bitmap.isRecycled()) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                            GpuImageThreeInputFilter.this.filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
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
     * Recycles the bitmap and clears the field; the GL texture already built from it stays until
     * onDestroy.
     */
    public void recycleBitmap() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public void recycleBitmap2() {
        if (this.bitmap2 != null && !this.bitmap2.isRecycled()) {
            this.bitmap2.recycle();
            this.bitmap2 = null;
        }
    }

    /**
     * Resetting the handles to NO_TEXTURE lets a later setBitmap or setBitmap2 upload a fresh
     * texture.
     */
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{this.filterSourceTexture2}, 0);
        GLES20.glDeleteTextures(1, new int[]{this.filterSourceTexture3}, 0);
        this.filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
        this.filterSourceTexture3 = OpenGlUtils.NO_TEXTURE;
    }

    /**
     * Builds the coordinate buffers for both extra inputs from the same rotation and flips, so
     * both overlay images are oriented alike; only these two buffers are replaced.
     */
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] texture2Coordinates = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // Uses four bytes per float, and a direct buffer in native byte order, so
        // glVertexAttribPointer can read the client memory.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texture2Coordinates.length * 4).order(ByteOrder.nativeOrder());
        FloatBuffer texture2Floats = byteBuffer.asFloatBuffer();
        texture2Floats.put(texture2Coordinates);
        texture2Floats.flip();
        // The ByteBuffer is stored rather than the FloatBuffer view; its position stays at 0,
        // because only the view was written and flipped.
        this.texture2CoordinatesBuffer = byteBuffer;
        float[] texture3Coordinates = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(texture3Coordinates.length * 4).order(ByteOrder.nativeOrder());
        FloatBuffer texture3Floats = byteBuffer2.asFloatBuffer();
        texture3Floats.put(texture3Coordinates);
        texture3Floats.flip();
        this.texture3CoordinatesBuffer = byteBuffer2;
    }
}

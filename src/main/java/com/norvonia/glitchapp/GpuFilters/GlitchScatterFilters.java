/*
 * A GPUImage filter that shifts pixels sideways inside one horizontal band of the image and mixes
 * colour channels taken from differently shifted samples. The band is centred on touchY and is
 * shiftRadius tall. Parameters live in Java fields, and setters or changeParam only change those
 * fields. onInit looks up the uniform locations, and onDraw copies the current values into them
 * before every draw, so changes apply on the next frame.
 */
package com.norvonia.glitchapp.GpuFilters;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GlitchScatterFilters extends GPUImageFilter {
    /**
     * Worked example: with touchY 0.5 and shiftRadius 0.06, rows with y in (0.47, 0.53] are
     * affected. With shiftFactor 0.01, the three samples are taken at x minus 0.02, 0.015 and
     * 0.01. filterType 1 takes red from the 0.015 sample and green and blue from the 0.02 sample.
     * Types outside 1 to 6 use only the 0.02 sample, and rows outside the band pass through
     * unchanged.
     */
    public static final String RGB_FRAGMENT_SHADER = "" +
            "  varying highp vec2 textureCoordinate;\n" +
            "  \n" +
            "  uniform sampler2D inputImageTexture;\n" +
            "       uniform highp float shiftFactor ;" +
            "       uniform highp float shiftRadius ;" +
            "       uniform highp float touchY ;" +
            "       uniform highp int filterType ;" +
            "  \n" +
            "  void main()\n" +
            "  {\n" +
            "       highp float x = textureCoordinate.x;" +
            "       highp float y = textureCoordinate.y;" +

            "       highp float startY = touchY-shiftRadius/2.0;" +
            "       highp float endY   = touchY+shiftRadius/2.0;" +
            "       if(y>startY && y<=endY){" +
            "           highp float max = touchY-startY;" +
            "           highp float perc = ((max-(touchY-y))/max);" +
            "           highp float ang = (3.14*(perc/2.0));" +

            "           highp float sinVal = sin(ang);" +
            "           highp float shiftX = shiftFactor*2.0;" +
            "           highp vec2 shiftXcoord1 = vec2(shiftX,0.00);" +
            "           highp vec2 shiftXcoord2 = vec2(shiftX*0.75,0.00);" +
            "           highp vec2 shiftXcoord3 = vec2(shiftX*0.5,0.00);" +
            "           highp vec2 shiftPos1 = textureCoordinate - shiftXcoord1;" +
            "           highp vec2 shiftPos2 = textureCoordinate - shiftXcoord2;" +
            "           highp vec2 shiftPos3 = textureCoordinate - shiftXcoord3;" +
            "           highp vec4 tc1 = texture2D(inputImageTexture, shiftPos1);" +
            "           highp vec4 tc2 = texture2D(inputImageTexture, shiftPos2);" +
            "           highp vec4 tc3 = texture2D(inputImageTexture, shiftPos3);" +
            "           if(filterType==1){" +
            "               gl_FragColor = vec4(tc2.r, tc1.g, tc1.b, 1.0);" +
            "           }else if(filterType==2){" +
            "               gl_FragColor = vec4(tc1.r, tc2.g, tc1.b, 1.0);" +
            "           }else if(filterType==3){" +
            "               gl_FragColor = vec4(tc1.r, tc1.g, tc2.b, 1.0);" +
            "           }else if(filterType==4){" +
            "               gl_FragColor = vec4(tc1.r, tc2.g, tc3.b, 1.0);" +
            "           }else if(filterType==5){" +
            "               gl_FragColor = vec4(tc2.r, tc1.g, tc3.b, 1.0);" +
            "           }else if(filterType==6){" +
            "               gl_FragColor = vec4(tc3.r, tc2.g, tc1.b, 1.0);" +
            "           }else{" +
            "               gl_FragColor = vec4(tc1.r, tc1.g, tc1.b, 1.0);" +
            "           }" +
            "       }" +
            "       else{" +
            "           highp vec4 tc2 = texture2D(inputImageTexture, textureCoordinate);" +
            "           gl_FragColor = vec4(tc2.r, tc2.g, tc2.b, 1.0);" +
            "       }" +
            "  }\n";

    /**
     * Uniform locations in the linked program; they are valid only after onInit has run.
     */
    private int shiftFactorLoc;
    private int shiftRadiusLoc;
    private int touchYLoc;
    private int typeLoc;

    /**
     * Defaults that onInit uploads, so values set before initialization are not lost.
     */
    private float shiftFactor = 0.0f;
    private float shiftRadius = 0.06f;
    private float touchY = 0.0f;
    private int filterType = 1;

    public GlitchScatterFilters() {
        // Pairs the library's pass-through vertex shader with the scatter fragment shader.
        super(NO_FILTER_VERTEX_SHADER, RGB_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        shiftFactorLoc = GLES20.glGetUniformLocation(getProgram(), "shiftFactor");
        shiftRadiusLoc = GLES20.glGetUniformLocation(getProgram(), "shiftRadius");
        touchYLoc = GLES20.glGetUniformLocation(getProgram(), "touchY");
        typeLoc = GLES20.glGetUniformLocation(getProgram(), "filterType");

        // Pushes the current field values so the first draw after init has them set.
        setFloat(shiftFactorLoc, shiftFactor);
        setFloat(shiftRadiusLoc, shiftRadius);
        setFloat(touchYLoc, touchY);
        setInteger(typeLoc, filterType);
    }




    /**
     * Leaves filterType as it is; use setFilterType to change the channel mix.
     */
    public void changeParam(float shiftFactor , float shiftRadius, float touchY){
        this.shiftFactor = shiftFactor;
        this.shiftRadius = shiftRadius;
        this.touchY = touchY;
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // Re-uploads every uniform each frame, since the setters never touch GL state themselves.
        setFloat(shiftFactorLoc, shiftFactor);
        setFloat(shiftRadiusLoc, shiftRadius);
        setFloat(touchYLoc, touchY);
        setInteger(typeLoc, filterType);

        // The base draw binds the texture and renders the quad with these uniforms in effect.
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    public void setShiftFactor(float shiftFactor) {
        this.shiftFactor = shiftFactor;
    }

    public void setShiftRadius(float shiftRadius) {
        this.shiftRadius = shiftRadius;
    }

    public void setTouchY(float touchY) {
        this.touchY = touchY;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }
}

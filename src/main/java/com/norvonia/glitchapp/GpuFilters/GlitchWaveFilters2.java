/*
 * Produces the same band-glitch effect as GlitchWaveFilters, with an identical shader string,
 * fields and method bodies. Pixels within shiftRadius of touchY are rebuilt from horizontally
 * displaced samples scaled by a half-sine profile, and everything else is copied. changeParam and
 * the setters only write fields. onInit resolves the uniform locations after the base class links
 * the program, and onDraw uploads the current values ahead of each frame.
 */
package com.norvonia.glitchapp.GpuFilters;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GlitchWaveFilters2 extends GPUImageFilter {
    /**
     * A row y in (touchY−shiftRadius, touchY] maps to an angle from 0 toward 1.57, and a row in
     * [touchY, touchY+shiftRadius) maps to an angle from 1.57 toward 3.14; shiftX is then
     * 2·shiftFactor·sin(angle). With shiftRadius 0.06, touchY 0.5 and shiftFactor 0.02, row 0.53
     * gives perc 0.5, angle 2.355, sin about 0.707 and shiftX about 0.028. The three samples are
     * then read from x−0.028, x−0.021 and x−0.014. The row exactly at touchY takes the upper
     * branch, and filterType picks which sample feeds each channel.
     */
    public static final String RGB_FRAGMENT_SHADER = " "+
            " varying highp vec2 textureCoordinate;\n"
            +"  \n"
            +"  uniform sampler2D inputImageTexture;\n"

            + "       uniform highp float shiftFactor ;"
            + "       uniform highp float shiftRadius ;"
            + "       uniform highp float touchY ;"
            + "       uniform highp int filterType ;"
            + "  \n"
            + "  void main()\n"
            + "  {\n"
            + "       highp float x = textureCoordinate.x;"
            + "       highp float y = textureCoordinate.y;"
            + "       highp float startY = touchY-shiftRadius;"
            + "       highp float endY   = touchY+shiftRadius;"
            + "       highp vec4 tc2 = texture2D(inputImageTexture, textureCoordinate);"

            // If this pixel lies in the desired range
            + "       if(y>startY && y<=touchY){"
            + "           highp float max = touchY-startY;"
            + "           highp float perc = ((max-(touchY-y))/max);"
            + "           highp float ang = (3.14*(perc/2.0));"
            + "           highp float sinVal = sin(ang);"

            // Calculate the magnitude of the offset
            + "           highp float shiftX = sinVal*shiftFactor*2.0;"

            // A different horizontal offset for each of the three samples
            + "           highp vec2 shiftXcoord1 = vec2(shiftX,0.00);"
            + "           highp vec2 shiftXcoord2 = vec2(shiftX*0.75,0.00);"
            + "           highp vec2 shiftXcoord3 = vec2(shiftX*0.5,0.00);"

            + "           highp vec2 shiftPos1 = textureCoordinate - shiftXcoord1;"
            + "           highp vec2 shiftPos2 = textureCoordinate - shiftXcoord2;"
            + "           highp vec2 shiftPos3 = textureCoordinate - shiftXcoord3;"

            + "           highp vec4 tc1 = texture2D(inputImageTexture, shiftPos1);"
            + "           highp vec4 tc2 = texture2D(inputImageTexture, shiftPos2);"
            + "           highp vec4 tc3 = texture2D(inputImageTexture, shiftPos3);"

            + "           if(filterType==1){"
            + "               gl_FragColor = vec4(tc2.r, tc1.g, tc1.b, 1.0);"
            + "           }else if(filterType==2){"
            + "               gl_FragColor = vec4(tc1.r, tc2.g, tc1.b, 1.0);"
            + "           }else if(filterType==3){"
            + "               gl_FragColor = vec4(tc1.r, tc1.g, tc2.b, 1.0);"
            + "           }else if(filterType==4){"
            + "               gl_FragColor = vec4(tc1.r, tc2.g, tc3.b, 1.0);"
            + "           }else if(filterType==5){"
            + "               gl_FragColor = vec4(tc2.r, tc1.g, tc3.b, 1.0);"
            + "           }else if(filterType==6){"
            + "               gl_FragColor = vec4(tc3.r, tc2.g, tc1.b, 1.0);"
            + "           }else{"
            + "               gl_FragColor = vec4(tc1.r, tc1.g, tc1.b, 1.0);"
            + "           }"
            + "       }"
            + "       else if(y<endY && y>=touchY){"
            + "           highp float max = endY-touchY;"
            + "           highp float perc = ((max-(endY-y))/max);"
            + "           highp float ang = (3.14*(perc/2.0+0.5));"
            + "           highp float sinVal = sin(ang);"

            + "           highp float shiftX = sinVal*shiftFactor*2.0;"

            + "           highp vec2 shiftXcoord1 = vec2(shiftX,0.00);"
            + "           highp vec2 shiftXcoord2 = vec2(shiftX*0.75,0.00);"
            + "           highp vec2 shiftXcoord3 = vec2(shiftX*0.5,0.00);"

            + "           highp vec2 shiftPos1 = textureCoordinate - shiftXcoord1;"
            + "           highp vec2 shiftPos2 = textureCoordinate - shiftXcoord2;"
            + "           highp vec2 shiftPos3 = textureCoordinate - shiftXcoord3;"

            + "           highp vec4 tc1 = texture2D(inputImageTexture, shiftPos1);"
            + "           highp vec4 tc2 = texture2D(inputImageTexture, shiftPos2);"
            + "           highp vec4 tc3 = texture2D(inputImageTexture, shiftPos3);"

            + "           if(filterType==1){"
            + "               gl_FragColor = vec4(tc2.r, tc1.g, tc1.b, 1.0);"
            + "           }else if(filterType==2){"
            + "               gl_FragColor = vec4(tc1.r, tc2.g, tc1.b, 1.0);"
            + "           }else if(filterType==3){"
            + "               gl_FragColor = vec4(tc1.r, tc1.g, tc2.b, 1.0);"
            + "           }else if(filterType==4){"
            + "               gl_FragColor = vec4(tc1.r, tc2.g, tc3.b, 1.0);"
            + "           }else if(filterType==5){"
            + "               gl_FragColor = vec4(tc2.r, tc1.g, tc3.b, 1.0);"
            + "           }else if(filterType==6){"
            + "               gl_FragColor = vec4(tc3.r, tc2.g, tc1.b, 1.0);"
            + "           }else{"
            + "               gl_FragColor = vec4(tc1.r, tc1.g, tc1.b, 1.0);"
            + "           }"
            + "       }"

            + "       else{"
            + "           gl_FragColor = vec4(tc2.r, tc2.g, tc2.b, 1.0);"
            + "       }"
            + "  }\n";

    /**
     * GL handles for the four uniforms; they are set in onInit and reused by every onDraw.
     */
    private int shiftFactorLoc;
    private int shiftRadiusLoc;
    private int touchYLoc;
    private int typeLoc;

    /**
     * The default 0 makes shiftX zero on every row, so the band shows the source unshifted until a
     * caller raises it.
     */
    private float shiftFactor = 0.0f;
    /**
     * Band reach above and below touchY; at 0, both shader tests fail for every row and no shift
     * appears.
     */
    private float shiftRadius = 0.06f;
    /**
     * The default 0 centres the band on the y=0 edge, so only rows in [0, 0.06) are shifted at the
     * default radius.
     */
    private float touchY = 0.00f;
    /**
     * With 1, red comes from the 0.75-scaled sample and green and blue from the full shift; 2 to 6
     * give other mixes.
     */
    private int filterType=1;

    public GlitchWaveFilters2() {
        // Only hands the shader sources to the base class; no GL call is made here.
        super(NO_FILTER_VERTEX_SHADER, RGB_FRAGMENT_SHADER);
    }

    @Override
    public void onInit(){
        // The lookups below need the program that this call creates, so it has to come first.
        super.onInit();
        shiftFactorLoc = GLES20.glGetUniformLocation(getProgram(), "shiftFactor");
        shiftRadiusLoc = GLES20.glGetUniformLocation(getProgram(), "shiftRadius");
        touchYLoc = GLES20.glGetUniformLocation(getProgram(), "touchY");
        typeLoc = GLES20.glGetUniformLocation(getProgram(),"filterType");

        // Initial upload, so values assigned before initialization are not lost.
        setFloat(shiftFactorLoc, shiftFactor);
        setFloat(shiftRadiusLoc, shiftRadius);
        setFloat(touchYLoc, touchY);
        setInteger(typeLoc, filterType);
    }

    /**
     * Moves and resizes the band in one call while keeping the channel mix; it takes effect on the
     * next frame.
     */
    public void changeParam(float shiftFactor, float shiftRadius, float touchY){
        this.shiftFactor = shiftFactor;
        this.shiftRadius = shiftRadius;
        this.touchY = touchY;
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // Queued ahead of super.onDraw so the pending-task pass applies them to the bound program
        // before this frame's quad is drawn.
        setFloat(shiftFactorLoc, shiftFactor);
        setFloat(shiftRadiusLoc, shiftRadius);
        setFloat(touchYLoc, touchY);
        setInteger(typeLoc,filterType);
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
    /**
     * Stores the selector unchecked; values outside 1 to 6 make the shader copy the full-shift
     * sample into every channel.
     */
    public void setFilterType(int type) {this.filterType=type;}
}

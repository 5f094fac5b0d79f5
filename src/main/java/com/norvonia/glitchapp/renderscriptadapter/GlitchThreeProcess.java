/*
 * Applies a three-band glitch kernel to a bitmap. The image height is cut into three row ranges,
 * which are passed to the script as a six-int table along with a wave shift derived from width,
 * brightness, contrast and an RGB shift. The kernel then runs over every pixel into a new bitmap,
 * and the call's allocations are destroyed before it returns.
 */
package com.norvonia.glitchapp.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

import com.norvonia.glitchapp.ScriptC_glitchthree;

public class GlitchThreeProcess {
    RenderScript mRS;
    private Allocation mInAllocation;
    private Allocation mOutAllocation;
    ScriptC_glitchthree mScript;
    Context context;
    public GlitchThreeProcess(Context context) {
        this.mRS = RenderScript.create(context);
        this.mScript = new ScriptC_glitchthree(mRS);
    }
    public Bitmap filter(Bitmap inBitmap, int rgbshift, int brightness, int contrast){
        // copy into allocation types
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap);
        this.mInAllocation = Allocation.createFromBitmap(mRS, outBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        this.mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
        // set filter params
        this.mScript.set_gIn(mInAllocation);
        this.mScript.set_gOut(mOutAllocation);
        this.mScript.set_gScript(mScript);
        int height = outBitmap.getHeight();
        int width = outBitmap.getWidth();
        int a1 = height / 3;
        int a2 = height * 2 / 3;
        // Inclusive row ranges are [0, a1], [a1+1, a2] and [a2+1, height-1]. Height 300 gives {0,
        // 100, 101, 200, 201, 299}.
        int vareas [] = {0, a1, a1 + 1, a2, a2+1, height-1};
        // Must agree with the six entries in vareas and the allocation size below.
        this.mScript.set_arealength(6);
        Allocation vareasAll =Allocation.createSized(mRS, Element.I32(mRS), 6);
        vareasAll.copyFrom(vareas);
        this.mScript.bind_area(vareasAll);
        // The wave shift scales with width: 800 pixels gives 20.
        this.mScript.set_waveShift(width / 40);
        this.mScript.set_width(outBitmap.getWidth());
        float cvalue = brightness / 100f;
        this.mScript.set_brightness(cvalue);
        float contrastValue = (float) (259.0 * (float) (255 + contrast) / (255.0 * (float) (259 - contrast)));
        this.mScript.set_contrast(contrastValue);
        // Truncating integer maths: rgbshift 200 with width 750 gives 2 * 10 = 20.
        this.mScript.set_rgbshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
        this.mScript.forEach_root(mInAllocation, mOutAllocation);
        // copy into output bitmap
        Bitmap outBB = Bitmap.createBitmap(outBitmap.getWidth(), outBitmap.getHeight(), outBitmap.getConfig());
        mOutAllocation.copyTo(outBB);
        mInAllocation.destroy();
        mOutAllocation.destroy();
        vareasAll.destroy();
        return outBB;
    }
}

/*
 * Runs the saturation RenderScript kernel once over a bitmap and returns a new bitmap of the same
 * size and config. The script is built once in the constructor, and each call creates, binds and
 * then destroys its own input and output allocations.
 */
package com.norvonia.glitchapp.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.norvonia.glitchapp.ScriptC_saturation;

public class GlitchSaturationProcess {
    RenderScript mRS;
    private Allocation mInAllocation;
    private Allocation mOutAllocation;
    ScriptC_saturation mScript;
    Context context;

    public GlitchSaturationProcess(Context context) {
        this.mRS = RenderScript.create(context);
        this.mScript = new ScriptC_saturation(mRS);
    }

    public Bitmap filter(Bitmap inBitmap) {
        // copy into allocation types
        this.mInAllocation = Allocation.createFromBitmap(mRS, inBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        this.mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        // set filter params
        this.mScript.set_gIn(mInAllocation);
        this.mScript.set_gOut(mOutAllocation);
        this.mScript.set_gScript(mScript);

        // The output allocation copies the input's type, so the kernel writes one element per
        // input pixel.
        this.mScript.forEach_root(mInAllocation, mOutAllocation);

        // copy into output bitmap
        Bitmap outBB = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
        mOutAllocation.copyTo(outBB);
        // Destroyed only after copyTo has filled outBB.
        mInAllocation.destroy();
        mOutAllocation.destroy();
        return outBB;
    }
}

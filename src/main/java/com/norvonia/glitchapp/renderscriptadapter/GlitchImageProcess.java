/*
 * Runs one glitch pass of a RenderScript kernel over a bitmap and returns a new bitmap. The
 * constructor builds the RenderScript context and script once, and every filter call reuses them.
 * Each call wraps the input in fresh allocations and sets brightness, contrast, width, channel
 * shifts and a flat int table of row bands as script globals. It then runs the kernel over every
 * pixel, copies the output out and destroys that call's allocations.
 */
package com.norvonia.glitchapp.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

import com.norvonia.glitchapp.ScriptC_glitchimage;

import java.util.ArrayList;
import java.util.List;

// wrapper class for renderscript code
public class GlitchImageProcess {

    private RenderScript mRS;
    private Allocation mInAllocation;
    private Allocation mOutAllocation;
    private ScriptC_glitchimage mScript;

    public GlitchImageProcess(Context context) {
        this.mRS = RenderScript.create(context);
        this.mScript = new ScriptC_glitchimage(mRS);
    }

    public Bitmap filter(Bitmap inBitmap, String filterType, int rgbshift, int floatroll, int thickness, int brightness, int contrast, double[][] seedA){
        // copy into allocation types
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap);
        float height = outBitmap.getHeight();
        float width = outBitmap.getWidth();
        this.mInAllocation = Allocation.createFromBitmap(mRS, inBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        this.mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        // set filter params
        this.mScript.set_gIn(mInAllocation);
        this.mScript.set_gOut(mOutAllocation);
        this.mScript.set_gScript(mScript);
        // Brightness arrives as a percentage, so 50 becomes 0.5f.
        float cvalue = brightness / 100f;
        this.mScript.set_brightness(cvalue);
        // Factor is 259(255+c)/(255(259-c)), so c = 0 gives exactly 1.0 and c = 128 gives about
        // 2.97.
        float contrastValue = (float) (259.0 * (float) (255 + contrast) / (255.0 * (float) (259 - contrast)));

        this.mScript.set_contrast(contrastValue);
        // Integer arithmetic truncates at each step. For example, rgbshift 150 on a
        // 1500-pixel-wide bitmap gives 150/100 = 1 times 1500/75 = 20, a 20-pixel shift.
        this.mScript.set_rgbshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
        this.mScript.set_width(outBitmap.getWidth());
        // The table is flattened triples of (start row, end row, column offset). The leading (0,
        // 1, 0) triple is always present, so the table is never empty even when no seed row
        // passes.
        List<Integer> waveareas = new ArrayList<>();
        waveareas.add(0);
        waveareas.add(1);
        waveareas.add(0);
        for (int i = 0; i < seedA.length; i++) {
            // A seed row joins only when floatroll is strictly greater than its fourth value.
            // Example: height 1000, width 800, thickness 20, row {10, 5, 25, 30} and floatroll 50
            // give start 100, end 150 and offset 200.
            if(floatroll > seedA[i][3]){
                waveareas.add((int) (seedA[i][0] * height / 100));
                waveareas.add((int) (seedA[i][0] * height / 100) + (int) (seedA[i][1] * height / 100 * thickness / 20));
                waveareas.add((int) (seedA[i][2] * width / 100));
            }
        }
        Allocation waveAll =Allocation.createSized(mRS, Element.I32(mRS), waveareas.size());
        waveAll.copyFrom(listToArray(waveareas));
        this.mScript.bind_wavearea(waveAll);
        this.mScript.set_wavearealength(waveareas.size());
        // At most one branch matches. It sets the named channel or channel pair and zeroes the
        // others; an unlisted type sets no channel shift in this call.
        if (filterType.equals("r")){
            this.mScript.set_rshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_gshift(0);
            this.mScript.set_bshift(0);
        }
        if (filterType.equals("g")) {
            this.mScript.set_gshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_rshift(0);
            this.mScript.set_bshift(0);
        }
        if (filterType.equals("b")) {
            this.mScript.set_bshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_gshift(0);
            this.mScript.set_rshift(0);
        }

        if (filterType.equals("rr")) {
            this.mScript.set_gshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_bshift(-(rgbshift / 100 * (outBitmap.getWidth() / 75)));
            this.mScript.set_rshift(0);
        }
        if (filterType.equals("gg")){
            this.mScript.set_rshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_bshift(-(rgbshift / 100 * (outBitmap.getWidth() / 75)));
            this.mScript.set_gshift(0);
        }
        if (filterType.equals("bb")) {
            this.mScript.set_rshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_gshift(-(rgbshift / 100 * (outBitmap.getWidth() / 75)));
            this.mScript.set_bshift(0);
        }

        this.mScript.set_sat_only(0);
        this.mScript.forEach_root(mInAllocation, mOutAllocation);

        // copy into output bitmap
        Bitmap outBB = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
        mOutAllocation.copyTo(outBB);
        mInAllocation.destroy();
        mOutAllocation.destroy();
        waveAll.destroy();
        return outBB;
    }

    /**
     * Unboxes the band list into the int[] that Allocation.copyFrom accepts.
     */
    private int[] listToArray(List<Integer> list){
        int[] arr = new int[list.size()];
        for(int i=0 ; i < list.size(); i++){
            arr[i] = list.get(i);
        }
        return arr;
    }
}

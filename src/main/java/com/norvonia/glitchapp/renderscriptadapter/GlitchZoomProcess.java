/*
 * Runs a zoom-glitch RenderScript kernel over a bitmap and returns a new bitmap. Besides width,
 * the kernel also receives the image height, and two zoom filter types are accepted. Each call
 * builds input and output allocations and fills the script globals: brightness, contrast, size,
 * channel shifts and a flat table of row bands with column offsets picked from seed rows by
 * floatroll. It then runs the kernel over every pixel, copies the result into a fresh bitmap and
 * destroys that call's allocations. The RenderScript context and script live as long as the object
 * and are reused by every call.
 */
package com.norvonia.glitchapp.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

import com.norvonia.glitchapp.ScriptC_glitchzoom;

import java.util.ArrayList;
import java.util.List;

public class GlitchZoomProcess {

    private RenderScript mRS;
    private Allocation mInAllocation;
    private Allocation mOutAllocation;
    private ScriptC_glitchzoom mScript;

    public GlitchZoomProcess(Context context) {
        this.mRS = RenderScript.create(context);
        this.mScript = new ScriptC_glitchzoom(mRS);
    }

    public Bitmap filter(Bitmap inBitmap, String filterType, int rgbshift, int floatroll, int thickness, int brightness, int contrast, double[][] seedA){
        // copy into allocation types
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap);
        // These are floats so the band maths below runs in floating point before each cast to int.
        float height = outBitmap.getHeight();
        float width = outBitmap.getWidth();
        this.mInAllocation = Allocation.createFromBitmap(mRS, inBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        this.mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        this.mScript.set_gIn(mInAllocation);
        this.mScript.set_gOut(mOutAllocation);
        this.mScript.set_gScript(mScript);

        float cvalue = brightness / 100f;
        this.mScript.set_brightness(cvalue);
        // With c = 0 the factor is 1.0. With c = -100 it is 259*155/(255*359), about 0.44.
        float contrastValue = (float) (259.0 * (float) (255 + contrast) / (255.0 * (float) (259 - contrast)));

        this.mScript.set_contrast(contrastValue);
        this.mScript.set_rgbshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
        this.mScript.set_width(outBitmap.getWidth());
        this.mScript.set_height(outBitmap.getHeight());
        // Holds three ints per band: start row, end row and column offset. The leading (0, 1, 0)
        // band keeps the table non-empty.
        List<Integer> waveareas = new ArrayList<>();
        waveareas.add(0);
        waveareas.add(1);
        waveareas.add(0);
        for (int i = 0; i < seedA.length; i++) {
            // The comparison is strict, so a seed row whose fourth value equals floatroll is
            // skipped; each row needs at least four entries.
            if(floatroll > seedA[i][3]) {
                waveareas.add((int) (seedA[i][0] * height / 100));
                // End row is the start plus seed[1] percent of height, scaled by thickness/20.
                // Height 2000, seed[1] 4 and thickness 10 give 80 * 10 / 20 = 40 rows.
                waveareas.add((int) (seedA[i][0] * height / 100) + (int) (seedA[i][1] * height / 100 * thickness / 20));
                waveareas.add((int) (seedA[i][2] * width / 100));
            }
        }
        Allocation waveAll =Allocation.createSized(mRS, Element.I32(mRS), waveareas.size());

        waveAll.copyFrom(listToArray(waveareas));
        this.mScript.bind_wavearea(waveAll);
        // The element count is always a multiple of three, matching the triples in the table.
        this.mScript.set_wavearealength(waveareas.size());

        // Each type maps to one set of channel shifts and zeroes the rest. zoom1 and zoom2 carry
        // the same shifts as r and g, and a type not listed sets no channel shift in this call.
        if (filterType.equals("r")){
            this.mScript.set_rshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_gshift(0);
            this.mScript.set_bshift(0);
        }
        if (filterType.equals("g")){
            this.mScript.set_gshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_rshift(0);
            this.mScript.set_bshift(0);
        }
        if (filterType.equals("b")){
            this.mScript.set_bshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_gshift(0);
            this.mScript.set_rshift(0);
        }
        if (filterType.equals("rr")){
            this.mScript.set_gshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_bshift(-(rgbshift / 100 * (outBitmap.getWidth() / 75)));
            this.mScript.set_rshift(0);
        }
        if (filterType.equals("gg")){
            this.mScript.set_rshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_bshift(-(rgbshift / 100 * (outBitmap.getWidth() / 75)));
            this.mScript.set_gshift(0);
        }
        if (filterType.equals("bb")){
            this.mScript.set_rshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_gshift(-(rgbshift / 100 * (outBitmap.getWidth() / 75)));
            this.mScript.set_bshift(0);
        }
        if (filterType.equals("zoom1")){
            this.mScript.set_rshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_gshift(0);
            this.mScript.set_bshift(0);
        }
        if (filterType.equals("zoom2")){
            this.mScript.set_gshift(rgbshift / 100 * (outBitmap.getWidth() / 75));
            this.mScript.set_rshift(0);
            this.mScript.set_bshift(0);
        }

        this.mScript.set_sat_only(0);
        // Runs only after every global and the band table are bound; moving it earlier would run
        // the kernel on stale or unset values.
        this.mScript.forEach_root(mInAllocation, mOutAllocation);

        // copy into output bitmap
        Bitmap outBB = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
        mOutAllocation.copyTo(outBB);
        // Freed once the copy is done; the next call creates new allocations.
        mInAllocation.destroy();
        mOutAllocation.destroy();
        waveAll.destroy();
        return outBB;
    }

    private int[] listToArray(List<Integer> list){
        int[] arr = new int[list.size()];
        for(int i=0 ; i < list.size(); i++){
            arr[i] = list.get(i);
        }
        return arr;
    }
}

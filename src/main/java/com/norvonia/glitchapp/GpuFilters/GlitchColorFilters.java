/*
 * Builds a tone-curve color filter from an integer preset and initializes it straight away. The
 * constructor stores the context before calling setFilterAcv, because the curve files are read
 * from raw resources through it. Type 1 uses the inherited grayscale setup instead of a curve
 * file.
 */
package com.norvonia.glitchapp.GpuFilters;

import android.content.Context;

import com.norvonia.glitchapp.R;

import java.io.InputStream;

public class GlitchColorFilters extends GpuImageToneCurveFilterModified {
    Context context;

    public GlitchColorFilters(Context context, int type) {
        this.context = context;
        setFilterAcv(type);
    }

    /**
     * Type1 Grayscale
     * Type2 Moth
     * Type3 Cold
     * Type4 Vintage
     * type5 Aurora
     */
    public void setFilterAcv(int type) {
        InputStream inputStream = null;
        if(type==1) {
            setGrayScale();
        } else if(type<=5) {
            switch (type) {
                case 0:
                default:
                    inputStream = context.getResources().openRawResource(R.raw.acvnone);
                    break;
                case 2:
                    inputStream = context.getResources().openRawResource(R.raw.acvmoth);
                    break;
                case 3:
                    inputStream = context.getResources().openRawResource(R.raw.acvcold);
                    break;
                case 4:
                    inputStream = context.getResources().openRawResource(R.raw.acvvintage);
                    break;
                case 5:
                    inputStream = context.getResources().openRawResource(R.raw.acvaurora);
                    break;
            }
            setFromCurveFileInputStream(inputStream);
        }


        // Runs for every type, including those above 5 that loaded nothing.
        onInitialized();
    }

}

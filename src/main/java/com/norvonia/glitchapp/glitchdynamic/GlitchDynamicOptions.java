/*
 * Holds the current RGB-shift settings and sends all of them together through
 * onDynamicOptionsChanged whenever a seek bar moves or a shift type is tapped. The constructor
 * only copies the seed table into padded wave arrays. prepareMenuOptions must then be called,
 * after the layout is set, to attach the four seek-bar listeners and the six type buttons. Tapping
 * a type button also reports lock slot 0 to the callback, which shows or removes the lock view.
 */
package com.norvonia.glitchapp.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.util.SaveState;
import com.norvonia.glitchapp.util.Seed;

import java.util.ArrayList;
import java.util.List;

public class GlitchDynamicOptions {
    /**
     * These defaults are sent unchanged until a control moves; rgbShift 0.015 matches rgbSeek
     * progress 115.
     */
    public float rgbShift =0.015f;
    public float intensity = 50;
    public float thickness = 5f;
    /**
     * Holds the raw seedSeek progress, which is passed on as the seed argument.
     */
    public int waveChoosen = 0;
    public String filterType = "r";
    Context context;
    DynamicOptionsCallback optionsCallback;
    List<float[]>waves;


    /**
     * Builds waves first and touches no views, so it can run before the layout exists.
     */
    public GlitchDynamicOptions(Context context, DynamicOptionsCallback optionsCallback){
        createWave();
        this.context = context;
        this.optionsCallback = optionsCallback;
    }

    public void prepareMenuOptions(){
        SeekBar rgbSeek = ((Activity)context).findViewById(R.id.rgbSeek);
        rgbSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Progress is centred on 100 and divided by 1000: 100 gives 0, 115 gives 0.015,
                // and 50 gives -0.05.
                rgbShift = (float)(i-100)/1000;
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar seedSeek = ((Activity)context).findViewById(R.id.seedSeek);
        seedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                waveChoosen = i;
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar intensitySeek = ((Activity)context).findViewById(R.id.intensitySeek);
        intensitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Intensity is the raw progress. Thickness below divides by 100, so progress 500
                // gives 5.0.
                intensity = i;
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar thicknessSeek = ((Activity)context).findViewById(R.id.thicknessSeek);
        thicknessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                thickness = (float)i/100;
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //init saveState
        SaveState saveState = new SaveState(this.context);
        // Runs parallel to filterType below: the last two types, gg and bb, are locked.
        final Boolean locked[] = new Boolean[]{false,false,false,false,true,true};

        final String[] filterType = new String[]{"r","g","b","rr","gg","bb"};
        Drawable dr = ((Activity)context).getResources().getDrawable(R.drawable.lock2);
        for(int i = 0;i<filterType.length;i++){
            int id = context.getResources().getIdentifier("shift"+(i+1), "id", context.getPackageName());
            ImageView opt = ((Activity)context).findViewById(id);
            // The lock icon is drawn only when the user has neither a reward nor a purchase. A tap
            // on a locked type still reports slot 0 as locked, and the activity's unlockAll flag
            // decides whether that lock stays.
            if(locked[i] && !saveState.isRewarded() && !saveState.isPurchased()){
                opt.setImageDrawable(dr);
            }
            final int index = i;
            opt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //choose filter type
                    GlitchDynamicOptions.this.filterType = filterType[index];
                    GlitchDynamicOptions.this.applyChange();

                    // The choice is applied before the lock check, so a locked type still
                    // previews; the lock only blocks saving.
                    if(locked[index]){
                        optionsCallback.showLockView(0);
                    }else{
                        optionsCallback.removeLockView(0);
                    }

                    //highlight the selected filter
                    for(int j = 0;j<filterType.length;j++) {
                        // Containers are named shiftcont1 to shiftcont6, one-based like the shift
                        // buttons. The selected one turns red and the rest white.
                        int id = GlitchDynamicOptions.this.context.getResources().getIdentifier("shiftcont"+(j+1), "id", GlitchDynamicOptions.this.context.getPackageName());
                        LinearLayout linearLayout = ((Activity)GlitchDynamicOptions.this.context).findViewById(id);
                        if(j == index){
                            linearLayout.setBackgroundColor(Color.RED);
                        }else{
                            linearLayout.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the fields at call time, so every control sends the latest value of all five settings.
     */
    public void applyChange(){
        this.optionsCallback.onDynamicOptionsChanged(filterType,waveChoosen,rgbShift,intensity,thickness);
    }

    /**
     * Each seed table becomes a flat 80-float array of 20 rows by 4 columns in row order, with row
     * r and column c at index r*4+c. A table with 12 rows fills indices 0 to 47 and zeroes 48 to
     * 79. Rows past 20 are dropped, and each row used must have at least 4 columns.
     */
    public void createWave(){
        waves = new ArrayList<float[]>();
        for(int i=0;i<Seed.seedArray.length;i++){
            float[] temp = new float[80];
            double[][] seed = Seed.seedArray[i];
            for(int row = 0;row<20;row++){
                for(int col =0;col<4;col++){
                    if(row>= seed.length){
                        temp[(row*4)+col] = 0f;
                    }else{
                        temp[(row*4)+col] = (float)seed[row][col];
                    }
                }
            }
            waves.add(temp);
        }
    }
}

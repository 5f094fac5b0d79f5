/*
 * Binds the brightness and contrast seek bars of the given activity to a
 * BrightnessOptionsCallback, forwarding each bar's raw progress on every change.
 */
package com.norvonia.glitchapp.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.widget.SeekBar;

import com.norvonia.glitchapp.R;

public class GlitchBrightnessOptions {
    BrightnessOptionsCallback brightnessOptionsCallback;
    /**
     * The context must be the activity whose layout holds brightnessSeek and contrastSeek, because
     * it is cast and searched directly. The callback is stored before the listeners that read it
     * are attached.
     */
    public GlitchBrightnessOptions(final Context context, BrightnessOptionsCallback brightnessOptionsCallback){
        this.brightnessOptionsCallback = brightnessOptionsCallback;
        Activity activity = (Activity)context;
        SeekBar brightnessSeek = activity.findViewById(R.id.brightnessSeek);
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Fires for user drags and for programmatic changes alike, because fromUser is
                // ignored; the receiver does the scaling.
                GlitchBrightnessOptions.this.brightnessOptionsCallback.onBrightnessChanged(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar contrastSeek = activity.findViewById(R.id.contrastSeek);
        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Same forwarding for contrast. Both bars report independently, so each change
                // updates only its own filter on the receiving side.
                GlitchBrightnessOptions.this.brightnessOptionsCallback.onContrastChanged(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}

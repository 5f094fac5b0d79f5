/*
 * Wires sixteen overlay thumbnails and an amount slider to one callback. A tap reports its index
 * and then repaints every container, and each slider move reports a fraction. The thumbnails are
 * resolved by name at runtime, while the slider uses a compiled id. No selection or amount is
 * stored here.
 */
package com.norvonia.glitchapp.glitchdynamic;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.norvonia.glitchapp.R;

/**
 * Binds views overlay0..overlay15 to overlay indices 0 (none) to 15, marking the tapped one's
 * container overlaycontN red and the others white, and the amount slider (progress 0-100) to an
 * amount of 0 to 1.
 */
public class GlitchOverlayOptions {
    OverlayOptionsCallback optionsCallback;

    public GlitchOverlayOptions(final Activity activity, OverlayOptionsCallback overlayOptionsCallback) {
        this.optionsCallback = overlayOptionsCallback;

        // Every view from overlay0 to overlay15 and from overlaycont0 to overlaycont15 must exist
        // in the activity's layout. Otherwise findViewById returns null and the setup throws.
        for (int i = 0; i < 16; i++) {
            int id = activity.getResources().getIdentifier("overlay" + i, "id", activity.getPackageName());
            final int index = i;
            ImageView imageView = activity.findViewById(id);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionsCallback.onOverlayOptionsChanged(index);
                    // Repainting all sixteen containers leaves exactly one highlighted, with no
                    // previous pick to track.
                    for (int j = 0; j < 16; j++) {
                        int id = activity.getResources().getIdentifier("overlaycont" + j, "id", activity.getPackageName());
                        LinearLayout linearLayout = activity.findViewById(id);
                        linearLayout.setBackgroundColor(j == index ? Color.RED : Color.WHITE);
                    }
                }
            });
        }

        // The amount is independent of the chosen overlay. No starting value is sent, so the
        // callback hears nothing until the progress changes.
        SeekBar amountSeek = activity.findViewById(R.id.amountSeek);
        amountSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // The float cast keeps the fraction: progress 37 gives 0.37, while int division
                // would give 0. fromUser is ignored, so setProgress calls made in code also reach
                // the callback.
                optionsCallback.onAmountChanged((float) i / 100);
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

/*
 * Fills the blend screen's card strip with sixteen overlay thumbnails and wires them and the
 * opacity slider to a BlendOptionCallback. Cards 1 to 15 ask the callback to load the matching
 * bundled overlay. Card 16 starts a custom gallery blend when SaveState reports the app unlocked
 * and otherwise asks for the lock view. A tap also recolours the toolcont containers to mark the
 * chosen card, and the slider's progress is passed on divided by 100.
 */
package com.norvonia.glitchapp.blendmenu;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.util.FileUtil;
import com.norvonia.glitchapp.util.SaveState;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class BlendOptions {
    private Activity context;
    private BlendOptionCallback overlayOptionsCallback;
    public BlendOptions(Activity context, BlendOptionCallback callback) {
        this.context = context;
        this.overlayOptionsCallback = callback;

        new SaveState(context);

        context.getResources().getDrawable(R.drawable.lock2);

        LinearLayout container = context.findViewById(R.id.buttonFilterContainer);
        // Clearing first stops the strip from doubling if the options are built again on the same
        // layout.
        container.removeAllViews();

        for (int i=1;i<=16;i++) {
            View view = context.getLayoutInflater().inflate(R.layout.filter_card_view, null);
            ImageView filterImgView = view.findViewById(R.id.filter_image);
            TextView filterTxtView = view.findViewById(R.id.filter_text);
            filterTxtView.setText("Blend-"+i);
            // Thumbnails are found by name at run time, so the raw resources ioverlay1 to
            // ioverlay16 must all exist; a missing name gives id 0, and openRawResource then
            // fails.
            int resId = context.getResources().getIdentifier("ioverlay"+i,"raw",context.getPackageName());
            InputStream rawResourceStream = context.getResources().openRawResource(resId);

            InputStream bufferedStream = new BufferedInputStream(rawResourceStream);

            filterImgView.setImageBitmap(BitmapFactory.decodeStream(bufferedStream));
            FileUtil.close(bufferedStream);
            container.addView(view);

            // Copied to a final local so that each listener keeps its own card number.
            final int pos = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyChangeOverlay(pos);

                    // Containers named toolcont0 to toolcont15 are looked up by name: the one
                    // whose index equals the card number turns red and the rest turn white, so
                    // card 3 turns toolcont3 red. The loop stops at the first name not found in
                    // the layout.
                    for (int toolcont=0;toolcont<16;toolcont++){
                        int toolcontId = context.getResources().getIdentifier("toolcont"+toolcont,"id",context.getPackageName());
                        LinearLayout toolCont = context.findViewById(toolcontId);
                        if(toolCont == null)
                            return;
                        if (toolcont == pos) {
                            toolCont.setBackgroundColor(Color.RED);
                        } else {
                            toolCont.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
            });
        }

        SeekBar opacityControl = context.findViewById(R.id.seekBlend);
        opacityControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 75 is passed on as 0.75.
                overlayOptionsCallback.onAmountChanged((float)progress/100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void applyChangeOverlay(int pos) {
        // Only the last card, 16, reaches the else branch, which depends on the stored unlock
        // state.
        if (pos < 16) {
            overlayOptionsCallback.applyChangeBlend(pos);
        } else {
            boolean unlocked = new SaveState(context).isUnlocked();
            if(unlocked){
                overlayOptionsCallback.applyCustomBlend();
            }else {
                overlayOptionsCallback.showLockView(pos);
            }
        }
    }
}

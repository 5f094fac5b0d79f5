/*
 * Builds the six channel buttons for the RGB shift screen into its container and attaches the
 * shift slider, reporting both through RgbShiftOptionsCallback. Buttons at index 3 to 5 carry a
 * lock icon and are refused unless SaveState reports the app as unlocked. A refused tap goes to
 * showLocked instead of onRgbChange.
 */
package com.norvonia.glitchapp.rgbshiftmenu;

import android.app.Activity;
import android.content.res.Resources;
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

public class RgbShiftOptions {

    public String colorType = "none";
    Activity context;

    RgbShiftOptionsCallback rgbShiftOptionsCallback;

    /**
     * Both setup steps run at once, so the activity's layout must already be inflated with the
     * container and seek bar before construction.
     */
    public RgbShiftOptions(Activity context, RgbShiftOptionsCallback rgbShiftOptionsCallback) {

        this.context = context;
        this.rgbShiftOptionsCallback = rgbShiftOptionsCallback;


        showRgbListOptions();
        seekBarOption();
    }

    public void seekBarOption() {
        SeekBar sb = context.findViewById(R.id.shiftSeekbar);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every progress change is forwarded raw, including ones not made by the user; the
                // callback does the centring.
                rgbShiftOptionsCallback.onSliderChange(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void showRgbListOptions() {

        LinearLayout layout = context.findViewById(R.id.buttonFilterContainer);
        // Clearing first keeps a second call from adding duplicate buttons.
        layout.removeAllViews();
        String colorTypeMenu[] = {"R-shift", "G-shift", "B-shift", "GB-shift", "RB-shift", "RG-shift"};
        // j runs one ahead of i because the raw icons are named from iconfilter1 to iconfilter6.
        for (int i = 0, j = 1; i < 6; i++, j++) {
            View v = context.getLayoutInflater().inflate(R.layout.filter_card_view, null);
            ImageView filterImage = v.findViewById(R.id.filter_image);
            ImageView lockImage = v.findViewById(R.id.lock_image);
            SaveState saveState = new SaveState(context);
            // The lock icon is set only while building, so it stays visible after a later unlock
            // until the row is rebuilt.
            if (!saveState.isUnlocked() && i >= 3) lockImage.setVisibility(View.VISIBLE);
            TextView filterText = v.findViewById(R.id.filter_text);
            filterText.setText(colorTypeMenu[i]);
            Resources resources = context.getResources();
            // getIdentifier returns 0 for a missing resource, and openRawResource then throws
            // Resources.NotFoundException.
            int resourceId = resources.getIdentifier("iconfilter" + j, "raw", context.getPackageName());
            InputStream iconFilter = resources.openRawResource(resourceId);
            filterImage.setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream(iconFilter)));
            FileUtil.close(iconFilter);
            layout.addView(v);
            v.setTag("toolcont" + i);
            // The loop index is copied into an effectively final local so the lambda can capture
            // it.
            int finalI = i;
            v.setOnClickListener(view -> {
                applyChange(finalI);
                // Resets all six buttons to black, then highlights the tapped one, even when
                // applyChange has refused a locked choice.
                for (int k = 0; k < 6; k++)
                    layout.getChildAt(k).setBackgroundColor(Color.BLACK);
                view.setBackgroundColor(context.getResources().getColor(R.color.secondaryColor));
            });
        }
    }

    public void applyChange(int pos) {
        SaveState saveState = new SaveState(context);
        // Unlock state is read again at tap time, so the choice follows the current state even if
        // the lock icon is stale.
        if (!saveState.isUnlocked() && pos >= 3) rgbShiftOptionsCallback.showLocked();
        else rgbShiftOptionsCallback.onRgbChange(pos);
    }

}

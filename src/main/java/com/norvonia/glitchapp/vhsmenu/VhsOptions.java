/*
 * Builds the row of VHS filter cards inside the activity's container and turns a tap into a filter
 * choice for the callback. The constructor fills the row at once, so the activity's content view
 * must already be set. Each card gets a label, a thumbnail decoded from a raw resource and a
 * "toolcontN" tag. A tap calls applyChange and highlights that card. applyChange checks the unlock
 * state in SaveState and sends either showLocked or onVhsChange. seekBarOption wires the shift
 * seek bar to onSliderChange, but only if someone calls it.
 */
package com.norvonia.glitchapp.vhsmenu;

import android.app.Activity;
import android.graphics.Bitmap;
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

public class VhsOptions{

    public String colorType = "none";
    Activity context;
    VhsOptionsCallback vhsOptionsCallback;

    public VhsOptions(Activity context, VhsOptionsCallback vhsOptionsCallback){
        this.context = context;
        this.vhsOptionsCallback = vhsOptionsCallback;

        showVhsListOptions();
    }

    public void seekBarOption(){
        SeekBar seekBar = context.findViewById(R.id.shiftSeekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                vhsOptionsCallback.onSliderChange(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void showVhsListOptions(){
        LinearLayout layout = context.findViewById(R.id.buttonFilterContainer);
        // Clears any earlier cards, so calling this again does not add a second set.
        layout.removeAllViews();

        String[] labels = {"VHS-1", "VHS-2"};

        // The bound must match the length of labels and the count of ivhsN raw resources.
        for(int i = 0; i < 2; i++)
        {

            // The card is inflated with no parent, so the layout params on its XML root are not
            // applied. Its size comes from the container when the card is added.
            View rowLayout = context.getLayoutInflater().inflate(R.layout.filter_card_view, null);
            ImageView cardImage = rowLayout.findViewById(R.id.filter_image);
            ImageView lockImage = rowLayout.findViewById(R.id.lock_image);
            // The lock icon appears only for index 3 and above, and only while SaveState reports
            // the content as locked.
            if(!new SaveState(context).isUnlocked() && i>=3){
                lockImage.setVisibility(View.VISIBLE);
            }
            TextView tv = rowLayout.findViewById(R.id.filter_text);
            tv.setText(labels[i]);

            // Preview thumbnails are raw resources named ivhs1, ivhs2, ...
            InputStream is = context.getResources().openRawResource(
                    context.getResources().getIdentifier("ivhs"+(i+1),
                    "raw", context.getPackageName()));
            // For example, i = 0 resolves the raw resource ivhs1, and i = 1 resolves ivhs2.
            BufferedInputStream bis = new BufferedInputStream(is);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            FileUtil.close(bis);
            cardImage.setImageBitmap(bitmap);

            layout.addView(rowLayout);
            // The lambda needs an effectively final copy of the loop index.
            final int index = i;
            rowLayout.setTag("toolcont" + i);

            rowLayout.setOnClickListener((v) ->{
                applyChange(index);

                // Resets every card to black and then colours the tapped one, so exactly one card
                // stays highlighted. getChildAt returns null past the child count, so this bound
                // must not exceed the number of cards added.
                for(int j = 0; j < 2 ; j++){
                    View view =  layout.getChildAt(j);
                    view.setBackgroundColor(Color.BLACK);
                }
                v.setBackgroundColor(context.getResources().getColor(R.color.secondaryColor));
            });

        }
    }

    public void applyChange(int item){
        // Indexes 3 and above count as locked unless unlocked. A locked pick calls showLocked
        // instead of changing the filter.
        if(!new SaveState(context).isUnlocked() && item >= 3){
            vhsOptionsCallback.showLocked();
        } else{
            vhsOptionsCallback.onVhsChange(item);
        }

    }

}

/*
 * Builds the strip of filter thumbnails inside the host activity's layout and passes each tap to a
 * FilterOptionsCallback by index. The constructor fills the strip with the duotone set and wires
 * the two tab views. Each tab click rebuilds the strip and swaps the tab colours. Card 0 is
 * labelled normal and later cards DT-n or VI-n, with thumbnails from raw resources icon_dt_n or
 * icon_vi_n, so a card's index is the curve index the callback loads.
 */
package com.norvonia.glitchapp.filtermenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class FilterOptions {

    /**
     * Receives the index of each tapped card.
     */
    FilterOptionsCallback optionsCallback;
    /**
     * The host activity, used for view lookups, inflating and resources; its content view must
     * already be set.
     */
    Activity context;
    public String colorType = "none";

    public FilterOptions(Activity context, FilterOptionsCallback optionsCallback) {
        this.context = context;
        this.optionsCallback = optionsCallback;
        // The duotone set is the one shown first, matching the host's starting dt_1 filter.
        showFilterListDuotone();
        addEventType();
    }

    public void addEventType() {

        View duotone = context.findViewById(R.id.filter_type_1);
        View vintage = context.findViewById(R.id.filter_type_2);

        duotone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFilterListDuotone();
                // The chosen tab takes secondaryColor and the other primaryColor; until the first
                // click, colours come from the layout.
                duotone.setBackgroundColor(context.getResources().getColor(R.color.secondaryColor));
                vintage.setBackgroundColor(context.getResources().getColor(R.color.primaryColor));
            }
        });


        vintage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterListVintage();
                duotone.setBackgroundColor(context.getResources().getColor(R.color.primaryColor));
                vintage.setBackgroundColor(context.getResources().getColor(R.color.secondaryColor));
            }
        });
    }


    public void showFilterListVintage() {
        LinearLayout layout = context.findViewById(R.id.buttonFilterContainer);
        // Clearing first keeps a tab switch from appending a second set of cards.
        layout.removeAllViews();
        // Ten cards: normal plus VI-1 to VI-9, matching the vi_1 to vi_9 curves.
        for (int i = 0; i < 10; i++) {
            // With no parent given, the card's root layout attributes are not applied; addView
            // below gives it default parameters.
            View view = context.getLayoutInflater().inflate(R.layout.filter_card_view, null);

            final int index = i;
            ImageView imageButton = view.findViewById(R.id.filter_image);
            TextView textView = view.findViewById(R.id.filter_text);
            textView.setText("normal");
            if (i > 0)
                textView.setText("VI-" + i);
            // Card 3, for example, loads the raw image icon_vi_3 as its thumbnail.
            int id = context.getResources().getIdentifier("icon_vi_" + i, "raw", context.getPackageName());
            InputStream is = context.getResources().openRawResource(id);
            BufferedInputStream bis = new BufferedInputStream(is);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            // The stream is closed once the thumbnail is decoded.
            FileUtil.close(bis);

            imageButton.setImageBitmap(bitmap);
            layout.addView(view);

            // A vintage card only applies its filter; it does not change the card highlights.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyVintage(index);
                }
            });
        }
    }

    public void showFilterListDuotone() {
        LinearLayout layout = context.findViewById(R.id.buttonFilterContainer);
        layout.removeAllViews();
        // Nineteen cards: normal plus DT-1 to DT-18, matching the dt_1 to dt_18 curves.
        for (int i = 0; i <= 18; i++) {
            View view = context.getLayoutInflater().inflate(R.layout.filter_card_view, null);

            final int index = i;
            ImageView imageButton = view.findViewById(R.id.filter_image);
            TextView textView = view.findViewById(R.id.filter_text);
            textView.setText("normal");
            if (i > 0)
                textView.setText("DT-" + i);
            // Card 0 takes its thumbnail from icon_dt_0.
            int id = context.getResources().getIdentifier("icon_dt_" + i, "raw", context.getPackageName());

            InputStream is = context.getResources().openRawResource(id);
            BufferedInputStream bis = new BufferedInputStream(is);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            FileUtil.close(bis);
            imageButton.setImageBitmap(bitmap);
            layout.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyChange(index);
                    // clear the highlight of every card, then mark the selected one
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        View iv = layout.getChildAt(i);
                        // Black is the unselected card background.
                        iv.setBackgroundColor(Color.BLACK);
                    }
                    v.setBackgroundColor(context.getResources().getColor(R.color.secondaryColor));
                }
            });
        }
    }

    /**
     * Passes the duotone card index on unchanged; 0 means no filter.
     */
    public void applyChange(int filterIndex) {
        optionsCallback.onFilterChange(filterIndex);
    }

    /**
     * Passes the vintage card index on unchanged; 0 means no filter.
     */
    public void applyVintage(int filterIndex) {
        optionsCallback.onVintageFilterChange(filterIndex);
    }

}

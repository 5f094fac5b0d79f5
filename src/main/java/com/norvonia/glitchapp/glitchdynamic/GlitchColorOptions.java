/*
 * Wires eleven colour swatches to a ColorOptionsCallback. Clicking swatch i sends index i to
 * onColorChanged and then highlights that swatch's container.
 */
package com.norvonia.glitchapp.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GlitchColorOptions {

    ColorOptionsCallback optionsCallback;
    Context context;
    public String colorType = "none";

    public GlitchColorOptions(final Context context, ColorOptionsCallback colorOptionsCallback){
        this.context = context;
        this.optionsCallback = colorOptionsCallback;

        // Views are found by the generated names color0 to color10, so the layout must define all
        // eleven ids. Each listener captures its own copy of the index.
        for (int i =0;i<11;i++){
            int id = context.getResources().getIdentifier("color"+i, "id", context.getPackageName());
            final int index = i;
            ImageView imageView = ((Activity)context).findViewById(id);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The filter change is sent before the highlight loop, so it still happens if
                    // a container is missing.
                    applyChange(index);
                    for(int j =0;j<11;j++) {
                        int id = context.getResources().getIdentifier("colorcont"+j, "id", context.getPackageName());
                        LinearLayout linearLayout = ((Activity)context).findViewById(id);
                        // A missing colorcontN container stops the loop, and later containers keep
                        // their old background.
                        if(linearLayout == null){
                            return;
                        }

                        // The chosen container turns red and all others white, so only one appears
                        // selected.
                        if(j==index){
                            linearLayout.setBackgroundColor(Color.RED);
                        }else{
                            linearLayout.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
            });
        }


    }

    public void applyChange(int colorType){
        optionsCallback.onColorChanged(colorType);
    }
}

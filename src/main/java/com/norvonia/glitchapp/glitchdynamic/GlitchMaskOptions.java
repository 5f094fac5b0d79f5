/*
 * Wires sixteen mask thumbnails, found by resource name at runtime, so that a tap reports its
 * index to the callback and then highlights the matching container. The callback runs before the
 * repaint loop, and no selection is stored here.
 */
package com.norvonia.glitchapp.glitchdynamic;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Binds views mask0..mask15 to mask indices 0 (none) to 15, marking the tapped one's container
 * maskcontN red and the others white.
 */
public class GlitchMaskOptions {
    MaskOptionsCallback optionsCallback;

    public GlitchMaskOptions(final Activity activity, MaskOptionsCallback maskOptionsCallback) {
        this.optionsCallback = maskOptionsCallback;

        // The bound of 16 must match the mask and maskcont views in the layout. For a missing
        // name, getIdentifier returns 0, findViewById gives null and registering the listener
        // throws.
        for (int i = 0; i < 16; i++) {
            int id = activity.getResources().getIdentifier("mask" + i, "id", activity.getPackageName());
            // The index is copied into a final local so each anonymous listener captures its own
            // iteration's value.
            final int index = i;
            ImageView imageView = activity.findViewById(id);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionsCallback.onMaskOptionsChanged(index);
                    // Repainting all sixteen leaves exactly one container highlighted without
                    // remembering the previous pick. For example, tapping mask3 paints maskcont3
                    // red and the other fifteen white.
                    for (int j = 0; j < 16; j++) {
                        int id = activity.getResources().getIdentifier("maskcont" + j, "id", activity.getPackageName());
                        LinearLayout linearLayout = activity.findViewById(id);
                        linearLayout.setBackgroundColor(j == index ? Color.RED : Color.WHITE);
                    }
                }
            });
        }
    }
}

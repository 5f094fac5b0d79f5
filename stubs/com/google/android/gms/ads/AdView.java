// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK): the banner view for
// layouts. No ad ever loads, so it stays empty and takes no room when sized wrap_content.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

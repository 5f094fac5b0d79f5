/*
 * Builds a text sticker whose content view is a TextView created on first request and cached for
 * later calls. The TextView starts white, centered and 40 sp, fills its parent, and hides the flip
 * control, and the setters then change its text, size, font, color and alignment. Most setters use
 * the cached view directly, so they need getMainView to have run first.
 */
package com.norvonia.glitchapp.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StickerTextView extends StickerView {

    private TextView tv_main;

    public StickerTextView(Context context) {
        super(context);
    }

    public StickerTextView(Context context, String mText) {
        super(context);
        // The text is applied only if the main view already exists by then.
        setText(mText);
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getMainView() {
        if (tv_main != null) {
            return tv_main;
        }
        tv_main = new TextView(getContext());
        tv_main.setTextColor(Color.WHITE);
        tv_main.setGravity(Gravity.CENTER);
        tv_main.setTextSize(40);

        // A limit of 100 lines lets long text wrap across many lines.
        tv_main.setMaxLines(100);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        tv_main.setLayoutParams(layoutParams);
        if (getImageViewFlip() != null) {
            getImageViewFlip().setVisibility(View.GONE);
        }
        return tv_main;
    }

    /**
     * Like setFont, setTextColor and setAlignment, this requires the TextView created by
     * getMainView.
     */
    public void setTextSize(float size) {
        tv_main.setTextSize(size);
    }

    public void setText(String text) {
        if (tv_main != null) {
            tv_main.setText(text);
        }
    }

    public void setFont(Typeface typeface) {
        tv_main.setTypeface(typeface);
    }

    /**
     * Returns null until getMainView has created the TextView.
     */
    public String getText() {
        if (tv_main != null) {
            return tv_main.getText().toString();
        }
        return null;
    }

    @Override
    protected void onScaling(boolean scaleUp) {
        super.onScaling(scaleUp);
    }

    public void setTextColor(int color) {
        tv_main.setTextColor(color);
    }

    /**
     * Divides by the display's scaled density; for example, 60 px at density 3 gives 20 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }

    /**
     * Codes 4, 2 and 3 select center, left and right, all vertically centered, and any other value
     * leaves the gravity unchanged.
     */
    public void setAlignment(int align) {
        if (align == 4) {
            tv_main.setGravity(Gravity.CENTER);
        }

        if (align == 2) {
            tv_main.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        if (align == 3) {
            tv_main.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }
}

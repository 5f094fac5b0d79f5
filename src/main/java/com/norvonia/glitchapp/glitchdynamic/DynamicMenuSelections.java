/*
 * Turns six buttons on the hosting screen into a tab bar. Each click shows one of six panels
 * (advanced, filter, brightness, colour, overlay, mask), hides the other five, highlights its own
 * button and resets the others. All wiring happens in the constructor, and the listeners capture
 * the looked-up views. The Context must be an Activity whose current layout already holds all
 * twelve ids, so build this after setContentView.
 */
package com.norvonia.glitchapp.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import com.norvonia.glitchapp.R;

public class DynamicMenuSelections {
    /**
     * Kept only so the constructor can cast it to Activity for view lookups.
     */
    Context context;
    /**
     * Precondition: context is an Activity. A missing button id throws NullPointerException when
     * its listener is set, and a missing panel id throws only later, when a click touches it.
     */
    public DynamicMenuSelections(Context context){
        this.context = context;

        // The panels and buttons are looked up once and captured as finals, so the handlers act on
        // these exact view objects even if the layout is replaced later.
        final View layoutAdvance = ((Activity)this.context).findViewById(R.id.advanceSetting);
        final View layoutFilter = ((Activity)this.context).findViewById(R.id.chooseFilter);
        final View layoutBrightness = ((Activity)this.context).findViewById(R.id.brightnessSetting);
        final View layoutColor = ((Activity)this.context).findViewById(R.id.chooseColorFilter);
        final View layoutOverlay = ((Activity)this.context).findViewById(R.id.chooseOverlayFilter);
        final View layoutMask = ((Activity)this.context).findViewById(R.id.chooseMaskFilter);
        final ImageButton buttonFilter = ((Activity)this.context).findViewById(R.id.buttonFilter);
        final ImageButton buttonAdvance = ((Activity)this.context).findViewById(R.id.buttonAdvance);
        final ImageButton buttonBrightness = ((Activity)this.context).findViewById(R.id.buttonBrightness);
        final ImageButton buttonColor = ((Activity)this.context).findViewById(R.id.buttonColor);
        final ImageButton buttonOverlay = ((Activity)this.context).findViewById(R.id.buttonOverlay);
        final ImageButton buttonMask = ((Activity)this.context).findViewById(R.id.buttonMask);

        // Each handler sets all twelve views, so the outcome never depends on which tab was open
        // before. For example, pressing Filter after Mask hides chooseMaskFilter, shows
        // chooseFilter and leaves buttonFilter as the only highlighted button.
        buttonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.VISIBLE);
                layoutBrightness.setVisibility(View.GONE);
                // "#222277" marks the selected button and "#111111" the unselected ones. The
                // colours are parsed on every click and repeated in every handler, so a colour
                // change must be made in all six.
                buttonFilter.setBackgroundColor(Color.parseColor("#222277"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                buttonBrightness.setBackgroundColor(Color.parseColor("#111111"));

                layoutColor.setVisibility(View.GONE);
                buttonColor.setBackgroundColor(Color.parseColor("#111111"));

                layoutOverlay.setVisibility(View.GONE);
                buttonOverlay.setBackgroundColor(Color.parseColor("#111111"));

                layoutMask.setVisibility(View.GONE);
                buttonMask.setBackgroundColor(Color.parseColor("#111111"));
            }
        });

        // Same six-panel switch, selecting the advanced-settings panel and button.
        buttonAdvance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                layoutAdvance.setVisibility(View.VISIBLE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.GONE);
                buttonAdvance.setBackgroundColor(Color.parseColor("#222277"));
                buttonBrightness.setBackgroundColor(Color.parseColor("#111111"));
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));

                layoutColor.setVisibility(View.GONE);
                buttonColor.setBackgroundColor(Color.parseColor("#111111"));

                layoutOverlay.setVisibility(View.GONE);
                buttonOverlay.setBackgroundColor(Color.parseColor("#111111"));

                layoutMask.setVisibility(View.GONE);
                buttonMask.setBackgroundColor(Color.parseColor("#111111"));
            }
        });

        // Same switch for brightness; statement order differs between handlers but each view is
        // set exactly once, so order does not matter.
        buttonBrightness.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.VISIBLE);
                buttonBrightness.setBackgroundColor(Color.parseColor("#222277"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));

                layoutColor.setVisibility(View.GONE);
                buttonColor.setBackgroundColor(Color.parseColor("#111111"));

                layoutOverlay.setVisibility(View.GONE);
                buttonOverlay.setBackgroundColor(Color.parseColor("#111111"));

                layoutMask.setVisibility(View.GONE);
                buttonMask.setBackgroundColor(Color.parseColor("#111111"));
            }
        });

        // Colour tab: the colour panel is shown and its button highlighted, the other five reset.
        buttonColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.GONE);
                buttonBrightness.setBackgroundColor(Color.parseColor("#111111"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));

                layoutOverlay.setVisibility(View.GONE);
                buttonOverlay.setBackgroundColor(Color.parseColor("#111111"));

                layoutColor.setVisibility(View.VISIBLE);
                buttonColor.setBackgroundColor(Color.parseColor("#222277"));

                layoutMask.setVisibility(View.GONE);
                buttonMask.setBackgroundColor(Color.parseColor("#111111"));
            }
        });

        // Overlay tab, following the same all-views reset.
        buttonOverlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.GONE);
                buttonBrightness.setBackgroundColor(Color.parseColor("#111111"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));

                layoutColor.setVisibility(View.GONE);
                buttonColor.setBackgroundColor(Color.parseColor("#111111"));

                layoutOverlay.setVisibility(View.VISIBLE);
                buttonOverlay.setBackgroundColor(Color.parseColor("#222277"));

                layoutMask.setVisibility(View.GONE);
                buttonMask.setBackgroundColor(Color.parseColor("#111111"));
            }
        });

        // Mask tab, the last of the six; adding a seventh tab means updating every handler to hide
        // it too.
        buttonMask.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.GONE);
                buttonBrightness.setBackgroundColor(Color.parseColor("#111111"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));

                layoutColor.setVisibility(View.GONE);
                buttonColor.setBackgroundColor(Color.parseColor("#111111"));

                layoutOverlay.setVisibility(View.GONE);
                buttonOverlay.setBackgroundColor(Color.parseColor("#111111"));

                layoutMask.setVisibility(View.VISIBLE);
                buttonMask.setBackgroundColor(Color.parseColor("#222277"));
            }
        });
    }


}

/*
 * Drives the adjust screen under Robolectric on a 120x80 red JPEG. The tests move its three seek
 * bars and read the resulting values off the filter shown in the image view. They then press OK or
 * Cancel and check what is stored and which screen opens. setUp runs before every test, so each
 * test gets a freshly written picture and a newly started activity.
 */
package com.norvonia.glitchapp.adjustmenu;

import android.graphics.Color;
import android.widget.SeekBar;

import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.GpuFilter.AdjustFilter;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AdjustActivityTest {
    private File picture;
    private AdjustActivity activity;

    @Before
    public void setUp() throws Exception {
        picture = Fixtures.jpeg(new File(Fixtures.app().getCacheDir(), "in.jpg"), 120, 80, Color.RED);
        activity = Fixtures.startOn(AdjustActivity.class, picture).get();
    }

    private AdjustFilter filter() {
        return Fixtures.shownFilter(activity, R.id.imageView);
    }

    private void slide(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    @Test
    public void slidersSetBrightnessContrastAndSaturationOnTheOneFilter() {
        AdjustFilter filter = filter();
        slide(R.id.seekBrightness, 50);
        slide(R.id.seekContrast, 150);
        slide(R.id.seekSaturation, 0);
        // The shown filter must still be the same object after all three slides, so the sliders
        // change one filter in place rather than installing new ones.
        assertSame(filter, filter());
        // Progress 50 gives brightness -0.5 and progress 200 gives 1, both matching (progress -
        // 100) / 100. Contrast 150 gives 1.5, which matches progress / 100.
        assertEquals(-0.5f, filter.brightnessVal, 1e-6f);
        assertEquals(1.5f, filter.contrastVal, 1e-6f);
        assertEquals(0f, filter.saturationVal, 1e-6f);
        slide(R.id.seekBrightness, 200);
        assertEquals(1f, filter.brightnessVal, 1e-6f);
    }

    @Test
    public void okAfterGrantStoresTheRenderedPictureAndOpensEdit() {
        activity.findViewById(R.id.buttonOk).performClick();
        // OK's result is checked only after the pending permission request is allowed, and the
        // stored copy must keep the input's 120x80 size.
        Fixtures.allowAsked(activity);
        Fixtures.assertStoredAndOpenedEdit(activity, picture, 120, 80);
    }

    @Test
    public void cancelOpensEditWithoutStoring() {
        activity.findViewById(R.id.buttonCancel).performClick();
        // Last uri still naming the input path shows that Cancel wrote no new picture.
        assertEquals(picture.getAbsolutePath(), new SaveState(activity).getLastUri());
        Fixtures.assertOpenedEdit(activity);
    }
}

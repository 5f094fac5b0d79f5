/*
 * Opens RgbShiftActivity on a 120×80 blue JPEG and checks the state of its private glitch filter
 * after loading, slider changes, card clicks and the ok, cancel and back actions. filter() reads
 * fields by reflection because the filter has no getters. clickCard() clicks the i-th card of the
 * filter strip and idles the main looper so that any dialog or filter change has been applied.
 */
package com.norvonia.glitchapp.rgbshiftmenu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RgbShiftActivityTest {
    private File picture;
    private RgbShiftActivity activity;

    @Before
    public void setUp() throws Exception {
        picture = Fixtures.jpeg(new File(Fixtures.app().getCacheDir(), "in.jpg"), 120, 80, Color.BLUE);
        activity = Fixtures.startOn(RgbShiftActivity.class, picture).get();
    }

    /** A private field of the screen's filter, which has no getters. */
    private Object filter(String name) throws Exception {
        // Throws NoSuchFieldException if the field is renamed, which fails the test plainly.
        Field g = RgbShiftActivity.class.getDeclaredField("glitch");
        g.setAccessible(true);
        Object glitch = g.get(activity);
        Field f = glitch.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(glitch);
    }

    private void clickCard(int i) {
        ((LinearLayout) activity.findViewById(R.id.buttonFilterContainer)).getChildAt(i).performClick();
        // Idles so that a dialog fragment shown by the click is committed before the test looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnPictureWithRShift() throws Exception {
        Bitmap shown = ((GPUImageView) activity.findViewById(R.id.imageView)).getGPUImage().getBitmapWithFilterApplied();
        assertEquals(120, shown.getWidth());
        assertEquals(80, shown.getHeight());
        // At zero shift the centre pixel (60, 40) keeps a blue of about 255, within 8 for JPEG
        // loss.
        assertEquals(255, Color.blue(shown.getPixel(60, 40)), 8);
        // The screen starts on the "r" code with no shift.
        assertEquals("r", filter("code"));
        assertEquals(0f, (float) filter("shiftValue"), 0f);
    }

    @Test
    public void sliderChangesShift() throws Exception {
        ((SeekBar) activity.findViewById(R.id.shiftSeekbar)).setProgress(750);
        // Slider progress 750 is expected to give a shift of 0.25.
        assertEquals(0.25f, (float) filter("shiftValue"), 1e-6f);
    }

    @Test
    public void freeCardsChangeCode() throws Exception {
        // Cards 1 and 2 are free and switch the code to "g" and "b" with no dialog.
        clickCard(1);
        assertEquals("g", filter("code"));
        clickCard(2);
        assertEquals("b", filter("code"));
    }

    @Test
    public void lockedCardsAskToUnlockThenApply() throws Exception {
        clickCard(4);
        // Locked card 4 shows the unlock dialog under the tag "fragment_alert" and leaves the code
        // at "r".
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_alert"));
        assertEquals("r", filter("code"));

        // A reward saved just now unlocks the card, so the same click applies "gg".
        new SaveState(activity).saveLastRewarded();
        clickCard(4);
        assertEquals("gg", filter("code"));
    }

    @Test
    public void okStoresRenderedPictureAndOpensEdit() {
        Fixtures.grantStorage();
        activity.findViewById(R.id.buttonOk).performClick();
        // The stored picture must keep the 120×80 size of the input.
        Fixtures.assertStoredAndOpenedEdit(activity, picture, 120, 80);
    }

    @Test
    public void cancelAndBackOpenEdit() {
        activity.findViewById(R.id.buttonCancel).performClick();
        Fixtures.assertOpenedEdit(activity);
        activity.onBackPressed();
        Fixtures.assertOpenedEdit(activity);
    }
}

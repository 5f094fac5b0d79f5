/*
 * Shared Robolectric tests for two band-glitch screens; a subclass passes the screen's activity
 * class. setUp writes a 120x80 green JPEG to the cache and starts the screen on it through
 * Fixtures.startOn. Helpers read private fields by reflection, either on the activity itself or
 * one level down, and send touches given as fractions of a view's size. The tests cover the drag
 * on the picture, the filter cards and their purchase lock, the radius slider, and the OK and
 * Cancel exits to the edit screen.
 */
package com.norvonia.glitchapp;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.norvonia.glitchapp.permission.PermissionRequest;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that the Scatter and Wave screens share: each screen's test runs them all. */
@RunWith(RobolectricTestRunner.class)
public abstract class BandScreenTest {
    private final Class<? extends PermissionRequest> screen;
    private File picture;
    private PermissionRequest activity;

    protected BandScreenTest(Class<? extends PermissionRequest> screen) {
        this.screen = screen;
    }

    @Before
    public void setUp() throws Exception {
        picture = Fixtures.jpeg(new File(Fixtures.app().getCacheDir(), "in.jpg"), 120, 80, Color.GREEN);
        activity = Fixtures.startOn(screen, picture).get();
    }

    /** A private field of the activity, or of its filter when owner is "glitch". */
    private Object field(String owner, String name) throws Exception {
        Object o = activity;
        // Steps one level down first: owner "glitch" reads the activity's glitch field, and name
        // is then read on that object.
        if (owner != null) o = get(o, owner);
        return get(o, name);
    }

    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void touch(View v, int action, float fx, float fy) {
        // On a view 200 px wide, fx 0.2 becomes x 40; every event gets down time 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                fx * v.getWidth(), fy * v.getHeight(), 0));
    }

    private void clickCard(int i) {
        ((LinearLayout) activity.findViewById(R.id.buttonFilterContainer)).getChildAt(i).performClick();
        // Runs the work the click posted to the main looper before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pressDragReleaseShiftsTheBandAndBakesIt() throws Exception {
        View view = activity.findViewById(R.id.imageView);
        Object before = field(null, "src");
        // The press at 0.2, 0.5 records touchY 0.5; the move to 0.5, 0.9 sets shiftFactor to the x
        // travel 0.5 - 0.2 = 0.3, while touchY stays at the press point.
        touch(view, MotionEvent.ACTION_DOWN, 0.2f, 0.5f);
        assertEquals(0.5f, (float) field("glitch", "touchY"), 1e-3f);
        touch(view, MotionEvent.ACTION_MOVE, 0.5f, 0.9f);
        assertEquals(0.3f, (float) field("glitch", "shiftFactor"), 1e-3f);
        assertEquals(0.5f, (float) field("glitch", "touchY"), 1e-3f);
        touch(view, MotionEvent.ACTION_UP, 0.5f, 0.9f);
        // The release replaces the activity's src with a new object, which shows the shift was
        // baked in.
        assertNotSame(before, field(null, "src"));
    }

    @Test
    public void cardsPickTheChannelMixAndLockedOnesAskToUnlock() throws Exception {
        // Card 2 selects filterType 3. Without a purchase, card 5 only shows the fragment_alert
        // dialog, and the type stays 3.
        clickCard(2);
        assertEquals(3, field("glitch", "filterType"));
        clickCard(5);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_alert"));
        assertEquals(3, field("glitch", "filterType"));

        // Once a purchase is saved, the same card goes through and selects type 6.
        new SaveState(activity).savePurchase(true);
        clickCard(5);
        assertEquals(6, field("glitch", "filterType"));
    }

    @Test
    public void sliderSetsTheRadius() throws Exception {
        ((SeekBar) activity.findViewById(R.id.shiftSeekbar)).setProgress(250);
        assertEquals(0.5f, (float) field("glitch", "shiftRadius"), 1e-6f);
    }

    @Test
    public void okAfterGrantStoresPictureAndOpensEdit() {
        // OK first asks for a permission; allowAsked grants it and replays the answer, after which
        // the rendered picture is stored at the input's 120x80 size.
        activity.findViewById(R.id.buttonOk).performClick();
        Fixtures.allowAsked(activity);
        Fixtures.assertStoredAndOpenedEdit(activity, picture, 120, 80);
    }

    @Test
    public void cancelOpensEdit() {
        // Cancel asks for no permission and opens the edit screen directly.
        activity.findViewById(R.id.buttonCancel).performClick();
        Fixtures.assertOpenedEdit(activity);
    }
}

/*
 * Exercises the blend screen on a 40x30 blue JPEG. Tapping a card loads an overlay bitmap into a
 * BlendFilter shown in the image view, the spinner picks the blend mode, and the seek bar sets
 * opacity. The helpers tap a card or choose a spinner label, then idle the main looper so posted
 * work finishes before the asserts run. filter() casts the held filter, so it throws until an
 * overlay card has been tapped. Further tests cover the locked own-overlay card, a permission
 * answer that reaches a recreated screen, and the OK and Cancel exits to the edit hub.
 */
package com.norvonia.glitchapp.blendmenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.GpuFilter.BlendDarken;
import com.norvonia.glitchapp.GpuFilter.BlendFilter;
import com.norvonia.glitchapp.GpuFilter.BlendMultiply;
import com.norvonia.glitchapp.GpuFilter.BlendScreen;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlendActivityTest {
    private File picture;
    private BlendActivity activity;

    @Before
    public void setUp() throws Exception {
        picture = Fixtures.jpeg(new File(Fixtures.app().getCacheDir(), "in.jpg"), 40, 30, Color.BLUE);
        activity = Fixtures.startOn(BlendActivity.class, picture).get();
    }

    @Test
    public void cardsBlendTheirOverlayInTheSpinnersModeAndModeChangesRebuildIt() throws Exception {
        select("screen");
        assertEquals(GPUImageFilter.class, held().getClass()); // no overlay yet: nothing changes
        card(3);
        assertEquals(BlendScreen.class, filter().getClass());
        // sameAs compares pixels, so the loaded overlay must equal the third raw overlay resource
        // decoded the same way.
        assertTrue(filter().getBitmap().sameAs(raw(R.raw.overlay3)));
        Bitmap overlay = filter().getBitmap();
        select("multiply");
        assertEquals(BlendMultiply.class, filter().getClass());
        // After the mode change, the new filter class holds the very same bitmap object, so
        // rebuilding for a mode keeps the overlay that is already loaded.
        assertSame(overlay, filter().getBitmap());
        // Every label of the spinner picks its own mode.
        Spinner spinner = activity.findViewById(R.id.spinner);
        Set<Class<?>> modes = new HashSet<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            select(spinner.getItemAtPosition(i).toString());
            modes.add(filter().getClass());
        }
        // Nineteen distinct classes means no two spinner labels map to the same filter class; two
        // labels sharing a mode would lower this count.
        assertEquals(19, modes.size());
        // the mode's label is light on the dark screen
        assertTrue(Color.red(((TextView) spinner.getSelectedView()).getCurrentTextColor()) > 0xC0);
    }

    @Test
    public void sliderSetsOpacityThatOverlayAndModeChangesKeep() throws Exception {
        card(1);
        BlendFilter first = filter();
        // A freshly loaded overlay starts at full opacity, and the delta of 0 demands exactly 1.
        assertEquals(1f, opacity(first), 0f);
        ((SeekBar) activity.findViewById(R.id.seekBlend)).setProgress(40);
        // Moving the slider must not replace the filter, and the asserted 0.4 from progress 40
        // fits progress / 100.
        assertSame(first, filter());
        assertEquals(0.4f, opacity(first), 1e-6f);
        // Tapping card 7 and later switching to darken both build new filters, yet each must carry
        // the 0.4 opacity over.
        card(7);
        assertTrue(filter().getBitmap().sameAs(raw(R.raw.overlay7)));
        assertEquals(0.4f, opacity(filter()), 1e-6f);
        select("darken");
        assertEquals(BlendDarken.class, filter().getClass());
        assertEquals(0.4f, opacity(filter()), 1e-6f);
    }

    @Test
    public void ownOverlayCardIsLockedThenAsksReadPermissionAndBlendsThePickedImage() throws Exception {
        card(16);
        // Without a saved purchase, card 16 shows the fragment tagged fragment_alert and requests
        // no permission.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_alert"));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        new SaveState(activity).savePurchase(true);
        card(16);
        // Once the purchase flag is saved, the same card asks for READ_EXTERNAL_STORAGE, and
        // allowing it starts an ACTION_GET_CONTENT picker.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Fixtures.allowAsked(activity);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File own = Fixtures.jpeg(new File(activity.getCacheDir(), "own.jpg"), 20, 10, Color.RED);
        // Delivering RESULT_OK with the file's uri to the picker intent must blend that file. The
        // overlay's 20x10 size shows it is the picked picture, not a raw resource, kept at its own
        // size.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(own)));
        Bitmap overlay = filter().getBitmap();
        assertEquals(20, overlay.getWidth());
        assertEquals(10, overlay.getHeight());
    }

    @Test
    public void answerReachingARecreatedScreenIsDroppedAndTheNextTapPicks() {
        new SaveState(activity).savePurchase(true);
        // The screen is started afresh after the purchase flag is saved, so a tap on card 16 goes
        // straight to asking for read permission.
        ActivityController<BlendActivity> controller = Fixtures.startOn(BlendActivity.class, picture);
        activity = controller.get();
        card(16);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // recreate() destroys the screen that asked and builds a new one. The answer is then
        // delivered to the new instance with the old request code.
        activity = controller.recreate().get();
        Fixtures.grant(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Whatever the stale answer does, the next tap on card 16 must open the picker, because by
        // now the permission is granted.
        card(16);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void okStoresTheRenderedPictureAndOpensTheHubAfterWritePermission() throws Exception {
        card(2);
        activity.findViewById(R.id.image_ok).performClick();
        // OK asks for write permission. Once it is allowed, the rendered picture must be stored
        // under a new path at the input's 40x30 size, and the hub opens.
        Fixtures.allowAsked(activity);
        assertEquals(EditActivity.class.getName(), Fixtures.started(activity).getComponent().getClassName());
        String saved = new SaveState(activity).getLastUri();
        assertNotEquals(picture.getAbsolutePath(), saved);
        Bitmap stored = BitmapFactory.decodeFile(saved);
        assertEquals(40, stored.getWidth());
        assertEquals(30, stored.getHeight());
    }

    @Test
    public void cancelOpensTheHubAndKeepsThePicture() {
        card(4);
        activity.findViewById(R.id.image_cancel).performClick();
        assertEquals(EditActivity.class.getName(), Fixtures.started(activity).getComponent().getClassName());
        // Cancel after a card tap still leaves last uri on the input file, so no blended copy was
        // written.
        assertEquals(picture.getAbsolutePath(), new SaveState(activity).getLastUri());
    }

    /**
     * Cards are numbered from 1 here, so card(1) taps child 0 of the container. Idling the main
     * looper lets work posted by the click run before the asserts.
     */
    private void card(int number) {
        LinearLayout cards = activity.findViewById(R.id.buttonFilterContainer);
        cards.getChildAt(number - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects the position whose item equals the label and idles the looper so the selection
     * listener runs. The final assert fails if no item matched.
     */
    private void select(String mode) {
        Spinner spinner = activity.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(mode)) spinner.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mode, spinner.getSelectedItem());
    }

    private Bitmap raw(int id) {
        return BitmapFactory.decodeStream(activity.getResources().openRawResource(id));
    }

    private GPUImageFilter held() {
        return Fixtures.shownFilter(activity, R.id.blendImageView);
    }

    private BlendFilter filter() throws Exception {
        return (BlendFilter) held();
    }

    /**
     * Reads the opacity field by reflection. getDeclaredField finds it only if BlendFilter itself
     * declares it, not a superclass.
     */
    private static float opacity(BlendFilter filter) throws Exception {
        Field field = BlendFilter.class.getDeclaredField("opacity");
        field.setAccessible(true);
        return field.getFloat(filter);
    }
}

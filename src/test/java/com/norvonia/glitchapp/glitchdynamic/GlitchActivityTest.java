/*
 * Robolectric tests that open GlitchActivity on a 40×30 red JPEG and check the filter group on its
 * image view, the lock rules for shift types, the colour, overlay and mask choices, the tab
 * panels, saving, sharing, refused storage and Up navigation. Before each test, setUp writes the
 * picture and starts the activity on it. Most assertions go through shown(), which reads the
 * view's current filter group, and part(), which picks one filter out of that group by type. Menu
 * actions go through menu(), which idles the main looper so that work the activity posts has
 * finished before anything is checked.
 */
package com.norvonia.glitchapp.glitchdynamic;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.GpuFilters.GPUImageHalfToneFilter;
import com.norvonia.glitchapp.GpuFilters.GlitchColorFilters;
import com.norvonia.glitchapp.GpuFilters.GlitchMaskFilters;
import com.norvonia.glitchapp.GpuFilters.GlitchMaskFilters2;
import com.norvonia.glitchapp.GpuFilters.GlitchRshiftFilters;
import com.norvonia.glitchapp.GpuFilters.GlitchScreenFilters;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.homemenu.HomeActivity;
import com.norvonia.glitchapp.unlockdialog.PurchaseActivity;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlitchActivityTest {
    private File picture;
    private GlitchActivity activity;

    @Before
    public void setUp() throws IOException {
        // Called before the picture is written, so the new file and the activity start from
        // Fixtures' reset provider roots.
        Fixtures.forgetFileProviderRoots();
        picture = Fixtures.jpeg(new File(Fixtures.app().getFilesDir(), "pic.jpg"), 40, 30, Color.RED);
        activity = Fixtures.startOn(GlitchActivity.class, picture).get();
    }

    /**
     * The filter on the view is cast to a group. Tests compare the returned list by identity to
     * tell whether the group was rebuilt.
     */
    private List<GPUImageFilter> shown() {
        return Fixtures.<GPUImageFilterGroup>shownFilter(activity, R.id.imageView).getFilters();
    }

    /**
     * Returns the first filter of the type in group order, or null if the group has none. Tests
     * use null to prove that a filter was removed.
     */
    private <T> T part(Class<T> type) {
        for (GPUImageFilter filter : shown()) {
            if (type.isInstance(filter)) return type.cast(filter);
        }
        return null;
    }

    private View view(String name) {
        // Looks the view up by resource name, so tests can build ids such as "color" + i or
        // "shift5" at run time.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private Bitmap raw(int id) {
        // Decodes a raw resource so that it can be compared pixel for pixel with a filter's bitmap
        // through Bitmap.sameAs.
        return BitmapFactory.decodeStream(activity.getResources().openRawResource(id));
    }

    private int savedCount() {
        File[] saved = Fixtures.glitchFolder().listFiles();
        // File.listFiles returns null when the folder does not exist, which happens before any
        // save, so that case counts as zero.
        return saved == null ? 0 : saved.length;
    }

    private void menu(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        // Idles the main looper so that toasts, dialogs and saves posted by the handler have run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void slidersRebuildTheGroupOnTheView() {
        // All six sliders are set to progress 3, so the asserts after the loop read every slider
        // at that same value.
        int[] seeks = {R.id.rgbSeek, R.id.seedSeek, R.id.intensitySeek, R.id.thicknessSeek, R.id.brightnessSeek, R.id.contrastSeek};
        for (int id : seeks) {
            List<GPUImageFilter> before = shown();
            ((SeekBar) activity.findViewById(id)).setProgress(3);
            // assertNotSame checks list identity, so each slider change must install a new group
            // rather than change the old one in place.
            assertNotSame(before, shown());
        }
        // After the loop, progress 3 is expected to give a shift of -0.097 with seed 3, brightness
        // -0.97 and contrast 0.03. The filters expose these only as private fields, so they are
        // read by reflection.
        GlitchRshiftFilters shift = part(GlitchRshiftFilters.class);
        assertEquals(-0.097f, (float) ReflectionHelpers.getField(shift, "shiftValue"), 1e-6f);
        assertEquals(3, (int) ReflectionHelpers.getField(shift, "seed"));
        assertEquals(-0.97f, (float) ReflectionHelpers.getField(part(GPUImageBrightnessFilter.class), "brightness"), 1e-6f);
        assertEquals(0.03f, (float) ReflectionHelpers.getField(part(GPUImageContrastFilter.class), "contrast"), 1e-6f);
    }

    @Test
    public void lockedShiftTypesBlockSavingUntilAnotherIsChosenOrUnlocked() {
        // Storage is granted up front, so a save that is allowed writes a file instead of stopping
        // at a permission request.
        Fixtures.grantStorage();
        View unlock = activity.findViewById(R.id.unlockDiv);
        // Only a locked type shows a lock drawable: shift5 has one and the free shift4 has none.
        assertNotNull(((ImageView) view("shift5")).getDrawable());
        assertNull(((ImageView) view("shift4")).getDrawable());
        // Both locked types must show the unlock panel, refuse to save and hide the panel again
        // once a free type is picked.
        for (String locked : new String[]{"shift5", "shift6"}) {
            view(locked).performClick();
            assertEquals(View.VISIBLE, unlock.getVisibility());
            view("buttonWatchVideo").performClick(); // no video ever loads
            menu(R.id.action_save);
            assertEquals("Some Content is locked", ShadowToast.getTextOfLatestToast());
            // A refused save writes nothing, so the folder stays empty.
            assertEquals(0, savedCount());
            view("shift4").performClick();
            assertEquals(View.GONE, unlock.getVisibility());
        }
        // With shift4 picked, nothing is locked, and the first successful save brings the count to
        // 1.
        menu(R.id.action_save);
        assertEquals(1, savedCount());
        view("buttonUpgrade").performClick();
        // The upgrade button starts PurchaseActivity.
        assertEquals(PurchaseActivity.class.getName(), Fixtures.started(activity).getComponent().getClassName());

        // a reward within 24 h, then a purchase: no lock icon, and gg applies and saves
        SaveState state = new SaveState(activity);
        state.saveLastRewarded();
        // Pass 0 runs with only the reward saved just before the loop. Pass 1 runs with the reward
        // cleared and a purchase saved at the end of pass 0. The state writes that close pass 1
        // are never checked.
        for (int pass = 0; pass < 2; pass++) {
            // Removes the one earlier save so that the count after this pass's save is 1 again.
            Fixtures.glitchFolder().listFiles()[0].delete();
            // A new activity is started on each pass, so the lock icons are drawn from the current
            // SaveState.
            activity = Fixtures.startOn(GlitchActivity.class, picture).get();
            assertNull(((ImageView) view("shift5")).getDrawable());
            view("shift5").performClick();
            assertEquals(View.GONE, activity.findViewById(R.id.unlockDiv).getVisibility());
            menu(R.id.action_save);
            assertEquals(1, savedCount());
            // Prepares pass 1 so that the unlock rests on the purchase alone.
            state.resetRewarded();
            state.savePurchase(true);
        }
    }

    @Test
    public void coloursApplyTheirFilter() {
        // Eleven entries, where index i is the filter class that view "color" + i must put at
        // position 1 of the group: six colour filters, three RGB filters, then halftone and
        // posterize.
        Class<?>[] kinds = {GlitchColorFilters.class, GlitchColorFilters.class, GlitchColorFilters.class,
                GlitchColorFilters.class, GlitchColorFilters.class, GlitchColorFilters.class, GPUImageRGBFilter.class,
                GPUImageRGBFilter.class, GPUImageRGBFilter.class, GPUImageHalfToneFilter.class, GPUImagePosterizeFilter.class};
        for (int i = 0; i < kinds.length; i++) {
            view("color" + i).performClick();
            // The chosen colour filter is expected at index 1 of the group, whatever is at index
            // 0.
            assertEquals(kinds[i], shown().get(1).getClass());
            // After each click, the matching "colorcont" container has a red background.
            assertEquals(Color.RED, ((ColorDrawable) view("colorcont" + i).getBackground()).getColor());
        }
        view("color3").performClick(); // cold: red curve (128 -> 100), blue curve (0 -> 20)
        // The table holds four bytes per level. Red sits at offset 0, green at 1 and blue at 2, so
        // 128*4 is red at level 128 and 2 is blue at level 0.
        byte[] table = ReflectionHelpers.getField(shown().get(1), "table");
        assertEquals(100, table[128 * 4] & 0xff);
        assertEquals(20, table[2] & 0xff);
        // Green at level 128 stays at 128, so the cold choice leaves green unchanged.
        assertEquals(128, table[128 * 4 + 1] & 0xff);
        view("color1").performClick();
        // Choosing color1 sets grayScale to exactly 1.
        assertEquals(1f, (float) ReflectionHelpers.getField(shown().get(1), "grayScale"), 0f);
    }

    @Test
    public void overlayAppliesWithItsAmountAndNoneRemovesIt() {
        view("overlay2").performClick();
        GlitchScreenFilters overlay = part(GlitchScreenFilters.class);
        // The overlay filter carries the overlay2 raw image unchanged.
        assertTrue(raw(R.raw.overlay2).sameAs(overlay.getBitmap()));
        ((SeekBar) activity.findViewById(R.id.amountSeek)).setProgress(40);
        // Amount progress 40 gives an opacity of 0.4.
        assertEquals(0.4f, (float) ReflectionHelpers.getField(overlay, "opacity"), 1e-6f);
        view("overlay0").performClick();
        // Choosing overlay0 removes the screen filter from the group.
        assertNull(part(GlitchScreenFilters.class));
    }

    @Test
    public void maskLetsTheSourceThroughAndNoneRemovesIt() {
        view("mask3").performClick();
        List<GPUImageFilter> parts = shown();
        // The index is looked up because the mask's position in the group varies with the other
        // filters.
        int at = parts.indexOf(part(GlitchMaskFilters.class));
        assertTrue(raw(R.raw.mask3).sameAs(((GlitchMaskFilters) parts.get(at)).getBitmap()));
        // The filter right after the mask is expected to be GlitchMaskFilters2, carrying the
        // source picture.
        Bitmap source = ((GlitchMaskFilters2) parts.get(at + 1)).getBitmap();
        // The source bitmap has the picture's width of 40, and its centre pixel (20, 15) is still
        // strongly red, so it is the unfiltered red picture.
        assertEquals(40, source.getWidth());
        assertTrue(Color.red(source.getPixel(20, 15)) > 200);
        // mask0 removes both mask filters from the group.
        view("mask0").performClick();
        assertNull(part(GlitchMaskFilters.class));
        assertNull(part(GlitchMaskFilters2.class));
    }

    @Test
    public void eachTabShowsItsPanelAlone() {
        // Tab i matches panel i in the next array, so the two arrays must stay in the same order.
        int[] tabs = {R.id.buttonFilter, R.id.buttonAdvance, R.id.buttonBrightness, R.id.buttonColor, R.id.buttonOverlay, R.id.buttonMask};
        int[] panels = {R.id.chooseFilter, R.id.advanceSetting, R.id.brightnessSetting, R.id.chooseColorFilter,
                R.id.chooseOverlayFilter, R.id.chooseMaskFilter};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            for (int j = 0; j < panels.length; j++) {
                // After tab i is clicked, only panel i is VISIBLE and every other panel is GONE,
                // not INVISIBLE.
                assertEquals(i == j ? View.VISIBLE : View.GONE, activity.findViewById(panels[j]).getVisibility());
            }
        }
    }

    @Test
    public void saveWritesJpegThenShareReplacesExistingFileAndOffersIt() throws IOException {
        Fixtures.grantStorage();
        menu(R.id.action_save);
        File[] saved = Fixtures.glitchFolder().listFiles();
        assertEquals(1, saved.length);
        // The saved JPEG decodes to a width of 40, the source width, so it is written at the
        // picture's own size.
        assertEquals(40, BitmapFactory.decodeStream(new FileInputStream(saved[0])).getWidth());
        assertEquals("Image saved in Glitch folder", ShadowToast.getTextOfLatestToast());
        // The loading indicator is hidden again once the save has finished.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingsave).getVisibility());

        // empty files under the names of the next seconds, so the share finds its name taken
        long now = new Date().getTime();
        // Four seconds of names, from now to now + 3 s, cover the time the share may take to run.
        for (int s = 0; s < 4; s++) {
            String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now + s * 1000));
            new File(Fixtures.glitchFolder(), "GLITCH_" + name + ".jpg").createNewFile();
        }
        // Share first shows a confirmation dialog, and the positive button goes ahead with it.
        menu(R.id.action_share);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the share's posted work runs and the chooser is started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = Fixtures.started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The stream Uri is read from the intent wrapped inside the chooser.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri must resolve to a real 40-pixel-wide JPEG, not to one of the empty files made
        // above.
        assertEquals(40, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri)).getWidth());
    }

    @Test
    public void deniedStorageAlertsItCannotSave() {
        // No storage grant has been given, so saving asks for permission and writes nothing.
        menu(R.id.action_save);
        // Answers the request with the request code the activity used, and with a denial.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Cannot save if you don't allow to access storage",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // A denied request leaves the folder empty.
        assertEquals(0, savedCount());
    }

    /** Records where Up goes: Robolectric's activity client drops it. */
    @Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
    public static class UpRecorder {
        /**
         * Static, because Robolectric creates the shadow instance. Each check resets it to null,
         * so a stale value cannot pass.
         */
        static Intent up;

        /**
         * Stands in for navigateUpTo and records the target intent. Returning true reports that
         * navigation went ahead.
         */
        @Implementation
        protected boolean navigateUpTo(IBinder token, Intent destIntent, String resolvedType, int resultCode, Intent resultData) {
            up = destIntent;
            return true;
        }
    }

    @Test
    @Config(shadows = UpRecorder.class)
    public void backAndHomeGoUpToHome() throws Exception {
        // a fresh activity client, so that it takes the recorder
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(Class.forName("android.app.ActivityClient"), "sInstance"),
                "mInstance", null);
        // Back is expected to navigate up to HomeActivity, not simply finish.
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), UpRecorder.up.getComponent().getClassName());
        UpRecorder.up = null;
        // The action bar home item takes the same path as back.
        menu(android.R.id.home);
        assertEquals(HomeActivity.class.getName(), UpRecorder.up.getComponent().getClassName());
    }
}

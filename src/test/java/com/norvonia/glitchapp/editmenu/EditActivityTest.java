/*
 * Tests the edit hub, which shows the picture saved as last uri in a GPUImageView and branches to
 * each tool screen, to saving into the Glitch folder, to sharing through the FileProvider, and
 * back to home. Pictures are 40x20 JPEGs with a red left half, so placement and rotation can be
 * read from pixels. shown() renders the view's current filter over its bitmap to see what the user
 * sees. Further tests feed the hub an EXIF-rotated photo, a Glitch folder path occupied by a plain
 * file, an unreadable file and a missing one.
 */
package com.norvonia.glitchapp.editmenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;

import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.addtextmenu.TextActivity;
import com.norvonia.glitchapp.adjustmenu.AdjustActivity;
import com.norvonia.glitchapp.blendmenu.BlendActivity;
import com.norvonia.glitchapp.cropmenu.CropActivity;
import com.norvonia.glitchapp.filtermenu.FilterActivity;
import com.norvonia.glitchapp.glitchdynamic.GlitchActivity;
import com.norvonia.glitchapp.homemenu.HomeActivity;
import com.norvonia.glitchapp.rgbshiftmenu.RgbShiftActivity;
import com.norvonia.glitchapp.scattermenu.ScatterActivity;
import com.norvonia.glitchapp.util.SaveState;
import com.norvonia.glitchapp.vhsmenu.VhsActivity;
import com.norvonia.glitchapp.wavemenu.WaveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private File picture;

    /** A JPEG, left half red, right half blue. */
    private static File halves(File file, int w, int h) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The red rectangle spans x 0 to w/2, so for a 40x20 picture pixels 0–19 are red and 20–39
        // blue. JPEG blurs the seam, so checks sample well away from x 20.
        new Canvas(bmp).drawRect(0, 0, w / 2f, h, red);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static boolean red(Bitmap bmp, int x, int y) {
        int p = bmp.getPixel(x, y);
        return Color.red(p) > 200 && Color.blue(p) < 60;
    }

    private static Bitmap shown(EditActivity hub) {
        // getBitmapWithFilterApplied renders the GPUImage's bitmap through its current filter, so
        // checks see the displayed result rather than the stored file.
        return ((GPUImageView) hub.findViewById(R.id.imageView2)).getGPUImage().getBitmapWithFilterApplied();
    }

    @Before
    public void setUp() throws IOException {
        Fixtures.forgetFileProviderRoots();
        picture = halves(new File(Fixtures.app().getFilesDir(), "pic.jpg"), 40, 20);
    }

    @Test
    public void showsPictureAtLastUri() {
        Bitmap shown = shown(Fixtures.startOn(EditActivity.class, picture).get());
        assertEquals(40, shown.getWidth());
        // (5,10) lies in the red half and (35,10) in the blue half, which also shows the picture
        // is not mirrored.
        assertTrue(red(shown, 5, 10) && !red(shown, 35, 10));
    }

    @Test
    public void exifRotatedPhotoIsStoredUprightAsNewTempPictureAndShown() throws IOException {
        // orientation, upright width, a point that must be red (the left half after turning)
        int[][] cases = {{ExifInterface.ORIENTATION_ROTATE_90, 20, 10, 5},
                {ExifInterface.ORIENTATION_ROTATE_180, 40, 35, 10},
                {ExifInterface.ORIENTATION_ROTATE_270, 20, 10, 35}};
        Fixtures.grantStorage();
        // For ROTATE_90, the 40x20 picture turns clockwise to 20x40 and its red left half becomes
        // the top, so (10,5) is red. ROTATE_180 keeps the 40 width and moves red to the right, so
        // (35,10) is red. ROTATE_270 puts red at the bottom, so (10,35) is red.
        for (int[] c : cases) {
            // Each case redraws the picture first, so every orientation tag is written onto a
            // freshly drawn file.
            halves(picture, 40, 20);
            ExifInterface exif = new ExifInterface(picture.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(c[0]));
            exif.saveAttributes();
            EditActivity hub = Fixtures.startOn(EditActivity.class, picture).get();

            assertEquals(EditActivity.class.getName(), Fixtures.started(hub).getComponent().getClassName());
            String stored = new SaveState(hub).getLastUri();
            // Opening a rotated photo restarts the hub and moves last uri to a new file. Both that
            // file and the view must hold the upright picture.
            assertNotEquals(picture.getAbsolutePath(), stored);
            Bitmap upright = BitmapFactory.decodeFile(stored);
            assertEquals(c[1], upright.getWidth());
            assertTrue("orientation " + c[0], red(upright, c[2], c[3]));
            assertEquals(c[1], shown(hub).getWidth());
            assertTrue(red(shown(hub), c[2], c[3]));
        }
    }

    @Test
    public void eachToolButtonSavesLastUriAndOpensItsScreen() {
        EditActivity hub = Fixtures.startOn(EditActivity.class, picture).get();
        int[] ids = {R.id.toolcont_1, R.id.toolcont_2, R.id.toolcont_3, R.id.toolcont_4, R.id.toolcont_5,
                R.id.toolcont1, R.id.toolcont2, R.id.toolcont3, R.id.toolcont4, R.id.toolcont5};
        // Screens pair with ids by index, and toolcont3 and toolcont4 both lead to TextActivity.
        Class<?>[] screens = {RgbShiftActivity.class, ScatterActivity.class, WaveActivity.class,
                BlendActivity.class, VhsActivity.class, CropActivity.class, FilterActivity.class,
                TextActivity.class, TextActivity.class, AdjustActivity.class};
        SaveState state = new SaveState(hub);
        for (int i = 0; i < ids.length; i++) {
            // Pointing last uri elsewhere before each click proves that the button itself writes
            // the hub's picture path back before opening its screen.
            state.saveLastUri("elsewhere");
            hub.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), Fixtures.started(hub).getComponent().getClassName());
            assertEquals(picture.getAbsolutePath(), state.getLastUri());
        }
    }

    @Test
    public void saveAfterGrantWritesGlitchJpegAndSaysSo() {
        EditActivity hub = Fixtures.startOn(EditActivity.class, picture).get();
        hub.findViewById(R.id.image_save).performClick();
        Fixtures.allowAsked(hub);

        File[] saved = Fixtures.glitchFolder().listFiles();
        assertEquals(1, saved.length);
        // Exactly one file may land in the folder, named GLITCH_ followed by 14 digits and .jpg.
        // Its width of 40 shows the picture is saved at full size.
        assertTrue(saved[0].getName(), saved[0].getName().matches("GLITCH_\\d{14}\\.jpg"));
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getAbsolutePath()).getWidth());
        assertEquals("Image saved in Glitch folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSavesThenOffersFileThroughFileProvider() throws IOException {
        // Storage is granted before start and no allowAsked follows, so share must save and offer
        // the file without any further answer.
        Fixtures.grantStorage();
        EditActivity hub = Fixtures.startOn(EditActivity.class, picture).get();
        hub.findViewById(R.id.image_share).performClick();

        File[] saved = Fixtures.glitchFolder().listFiles();
        assertEquals(1, saved.length);
        Intent chooser = Fixtures.started(hub);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose EXTRA_STREAM is a content uri under the
        // app's FileProvider authority, pointing at the file just written.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norvonia.glitchapp.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(saved[0].getName()));
        // Opening the uri through the content resolver and decoding it checks that the provider
        // serves a readable JPEG.
        assertNotNull(BitmapFactory.decodeStream(hub.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void failedWriteSaysSoAndSharesNothing() throws IOException {
        Fixtures.grantStorage();
        Fixtures.glitchFolder().getParentFile().mkdirs();
        // A plain file sitting at the Glitch folder's path means the folder cannot be created as a
        // directory, so writing the image fails.
        Fixtures.glitchFolder().createNewFile();
        EditActivity hub = Fixtures.startOn(EditActivity.class, picture).get();
        hub.findViewById(R.id.image_share).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("failed to save image"));
        // No intent is started after the failed write, so nothing is shared.
        assertNull(Fixtures.started(hub));
    }

    @Test
    public void unreadablePictureSaysSoAndSharesNothing() throws IOException {
        Fixtures.grantStorage();
        // A .jpg file holding text cannot be decoded. The hub must toast the failure on share,
        // start nothing and stay open.
        File notes = new File(picture.getParent(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("not a picture".getBytes());
        }
        EditActivity hub = Fixtures.startOn(EditActivity.class, notes).get();
        hub.findViewById(R.id.image_share).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("failed to save image"));
        assertNull(Fixtures.started(hub));
        assertFalse(hub.isFinishing());
    }

    @Test
    public void cancelOpensHome() {
        EditActivity hub = Fixtures.startOn(EditActivity.class, picture).get();
        hub.findViewById(R.id.cancel).performClick();
        assertEquals(HomeActivity.class.getName(), Fixtures.started(hub).getComponent().getClassName());
    }

    /** The hub and each screen that opens the last picture close on a missing file, wiring nothing. */
    @Test
    public void missingFileClosesEveryScreenThatOpensIt() {
        File gone = new File(picture.getParent(), "gone.jpg");
        EditActivity hub = Fixtures.startOn(EditActivity.class, gone).get();
        assertEquals("file not found", ShadowToast.getTextOfLatestToast());
        assertTrue(hub.isFinishing());
        assertFalse(hub.findViewById(R.id.toolcont_1).hasOnClickListeners());
        Class<?>[] screens = {RgbShiftActivity.class, FilterActivity.class, VhsActivity.class,
                TextActivity.class, GlitchActivity.class};
        for (Class<?> screen : screens) {
            // asSubclass narrows each Class<?> to an Activity subclass for startOn. Every screen
            // must be finishing right after it starts on the missing file.
            assertTrue(screen.getSimpleName(), Fixtures.startOn(screen.asSubclass(Activity.class), gone).get().isFinishing());
        }
    }
}

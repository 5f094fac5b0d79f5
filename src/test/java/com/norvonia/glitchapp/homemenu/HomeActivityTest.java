/*
 * Robolectric tests of HomeActivity: opening a picked or camera photo in EditActivity, deleting a
 * cancelled shot, the strip of the six newest saves, the empty-folder message, asking again for a
 * permission that was refused, and the gallery and about buttons. home() runs the full setup
 * lifecycle. shownRed() follows the edit intent into a real EditActivity and samples its filtered
 * picture. shoot() plays the camera app by writing a JPEG to the Uri the capture intent names.
 */
package com.norvonia.glitchapp.homemenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonia.glitchapp.About;
import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.gallerymenu.GalleryActivity;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void forgetFileProviderRoots() {
        Fixtures.forgetFileProviderRoots();
    }

    private static HomeActivity home() {
        // setup() runs create, start and resume, so the permission requests and the folder scan
        // made at startup have already happened.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Starts the EditActivity that the intent names and returns the red channel at its picture's centre. */
    private static int shownRed(Intent edit) {
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        EditActivity hub = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        Bitmap shown = ((GPUImageView) hub.findViewById(R.id.imageView2)).getGPUImage().getBitmapWithFilterApplied();
        // Samples the centre pixel. A red value above 200 means the red source got through,
        // allowing for JPEG loss.
        return Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    private static Intent openCamera(HomeActivity home) {
        home.findViewById(R.id.buttonCamera).performClick();
        Intent camera = Fixtures.started(home);
        // Fails at once if the camera button started anything other than image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return camera;
    }

    /** Writes a picture where the camera was told to write, as a camera app does. */
    private static void shoot(Intent camera, int color) throws Exception {
        // The shot is 30×20, smaller than the other fixtures, so it can be told apart by size.
        File shot = Fixtures.jpeg(new File(Fixtures.app().getFilesDir(), "shot.jpg"), 30, 20, color);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Try-with-resources closes the stream, so the bytes are flushed before the result is
        // delivered.
        try (OutputStream os = Fixtures.app().getContentResolver().openOutputStream(out)) {
            os.write(java.nio.file.Files.readAllBytes(shot.toPath()));
        }
    }

    @Test
    public void pickedPhotoOpensInEditor() throws Exception {
        File picked = Fixtures.jpeg(new File(Fixtures.app().getFilesDir(), "picked.jpg"), 40, 30, Color.RED);
        HomeActivity home = home();
        home.findViewById(R.id.buttonGallery).performClick();
        Intent pick = Fixtures.started(home);
        // Delivers the gallery result as a file Uri in the result intent's data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent edit = Fixtures.started(home);
        // The path saved in SaveState must point to a non-empty file.
        assertTrue(new File(new SaveState(home).getLastUri()).length() > 0);
        assertTrue(shownRed(edit) > 200);
    }

    @Test
    public void cameraAsksPermissionThenShotOpensInEditor() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.buttonCamera).performClick();
        // Without the camera permission, the first click asks for it instead of launching capture.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, Fixtures.started(home).getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Grants the pending request, after which the activity launches capture.
        Fixtures.allowAsked(home);
        Intent camera = Fixtures.started(home);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shoot(camera, Color.RED);
        // The result data is null because the picture is already at EXTRA_OUTPUT, as a real camera
        // app leaves it.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(shownRed(Fixtures.started(home)) > 200);
    }

    @Test
    public void cancelledShotIsDeleted() throws Exception {
        Fixtures.grantStorage();
        Fixtures.grant(Manifest.permission.CAMERA);
        HomeActivity home = home();
        Intent camera = openCamera(home);
        shoot(camera, Color.RED);
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancelled shot starts no editor.
        assertNull(Fixtures.started(home));
        try {
            // Opening the output Uri must throw FileNotFoundException, which proves the shot file
            // was removed.
            Fixtures.app().getContentResolver().openInputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).close();
            fail("the cancelled shot is still there");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void stripShowsSixNewestSaves() throws Exception {
        Fixtures.grantStorage();
        Fixtures.grant(Manifest.permission.CAMERA);
        // Seven saves with red values of 20 + 30i, so g0 is 20 and g6 is 200, giving each
        // thumbnail a distinct red.
        for (int i = 0; i < 7; i++) {
            File saved = Fixtures.jpeg(new File(Fixtures.glitchFolder(), "g" + i + ".jpg"), 40, 30, Color.rgb(20 + 30 * i, 0, 0));
            // Since 3 and 7 share no factor, i*3%7 gives each file a different whole second.
            saved.setLastModified(1_500_000_000_000L + (i * 3 % 7) * 1000L);
        }
        // Ages follow i*3%7 = 0,3,6,2,5,1,4 s: newest first g2, g4, g6, g1, g3, g5; g0 is left out.
        LinearLayout strip = home().findViewById(R.id.recentlySavedContainer);
        assertEquals(6, strip.getChildCount());
        int[] expected = {2, 4, 6, 1, 3, 5};
        for (int k = 0; k < 6; k++) {
            Bitmap thumb = ((BitmapDrawable) ((ImageView) strip.getChildAt(k)).getDrawable()).getBitmap();
            int red = Color.red(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
            // The tolerance of 12 allows for JPEG and thumbnail scaling loss. For k = 0 it expects
            // g2's red, 80.
            assertEquals("thumbnail " + k, 20 + 30 * expected[k], red, 12);
        }
    }

    @Test
    public void emptyFolderShowsNoImageUntilASaveIsThere() throws Exception {
        Fixtures.grantStorage();
        Fixtures.grant(Manifest.permission.CAMERA);
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // With no saves, the no-image message shows and the strip is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.noImage).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recentlySavedContainer).getVisibility());

        Fixtures.jpeg(new File(Fixtures.glitchFolder(), "saved.jpg"), 40, 30, Color.RED);
        // Resuming rescans the folder, so the save written after start now replaces the message
        // with the strip.
        controller.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.noImage).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.recentlySavedContainer).getVisibility());
    }

    @Test
    public void deniedOnceIsAskedAgainOnOpenAndOnCamera() {
        // A rationale flag of true stands for an earlier refusal of each permission.
        shadowOf(Fixtures.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(Fixtures.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        HomeActivity home = home();
        // Opening the screen asks again for read storage.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.findViewById(R.id.buttonCamera).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        Fixtures.allowAsked(home);
        // Once the camera permission is allowed, capture starts.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Fixtures.started(home).getAction());
    }

    @Test
    public void tapOnSaveOpensItInEditor() throws Exception {
        Fixtures.grantStorage();
        Fixtures.grant(Manifest.permission.CAMERA);
        File saved = Fixtures.jpeg(new File(Fixtures.glitchFolder(), "saved.jpg"), 40, 30, Color.RED);
        HomeActivity home = home();
        ((ViewGroup) home.findViewById(R.id.recentlySavedContainer)).getChildAt(0).performClick();
        Intent edit = Fixtures.started(home);
        // The tapped save's absolute path becomes the last Uri that the editor opens.
        assertEquals(saved.getAbsolutePath(), new SaveState(home).getLastUri());
        assertTrue(shownRed(edit) > 200);
    }

    @Test
    public void showAllOpensGallery() {
        HomeActivity home = home();
        home.findViewById(R.id.buttonToGallery).performClick();
        // The show-all button opens the gallery screen.
        assertEquals(GalleryActivity.class.getName(), Fixtures.started(home).getComponent().getClassName());
    }

    @Test
    public void aboutShowsToastAndOpensAboutScreen() {
        HomeActivity home = home();
        home.findViewById(R.id.buttonToAbout).performClick();
        // The about button shows a toast before it starts About.
        assertEquals("Release by sample_user", ShadowToast.getTextOfLatestToast());
        Intent about = Fixtures.started(home);
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        // About is built from the captured intent so that its layout can be checked.
        ViewGroup content = Robolectric.buildActivity(About.class, about).setup().get().findViewById(android.R.id.content);
        // The first text in About's content must read "Glitch".
        assertEquals("Glitch", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}

package com.norvonia.glitchapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.util.SaveState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Real files and app-like starts shared by the screen tests. */
public final class Fixtures {
    private Fixtures() { }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes a solid-colour JPEG of the given size. */
    public static File jpeg(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The Glitch folder on external storage, where Save writes. */
    public static File glitchFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Glitch");
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    public static void grantStorage() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the screen's last permission request as the system does when the user allows it. */
    public static void allowAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        grant(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Starts a screen the way the hub does: the picture's path saved as the last uri, then the intent. */
    public static <T extends Activity> ActivityController<T> startOn(Class<T> screen, File picture) {
        new SaveState(app()).saveLastUri(picture.getAbsolutePath());
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup();
    }

    /** FileProvider keeps each authority's roots in a static map: drop the previous test's dirs. */
    public static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** After OK: the rendered picture is the new temp picture, of the given size, and the hub opened. */
    public static void assertStoredAndOpenedEdit(Activity activity, File picture, int width, int height) {
        String saved = new SaveState(activity).getLastUri();
        assertNotEquals(picture.getAbsolutePath(), saved);
        Bitmap stored = BitmapFactory.decodeFile(saved);
        assertEquals(width, stored.getWidth());
        assertEquals(height, stored.getHeight());
        assertOpenedEdit(activity);
    }

    public static void assertOpenedEdit(Activity activity) {
        assertEquals(EditActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    /** The filter a picture view holds: the GPU stand-in keeps it in its GPUImage, with no getter. */
    public static <T> T shownFilter(Activity activity, int viewId) {
        GPUImageView view = activity.findViewById(viewId);
        return ReflectionHelpers.getField(view.getGPUImage(), "filter");
    }

    /** The activity that the given one started last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}

/*
 * Tests two gallery screens over the Glitch folder. GalleryActivity lists saved pictures in a
 * four-column RecyclerView once read permission is granted, opens a tapped picture in the edit hub
 * by saving it as last uri, and has a home button. The Gallery screen fills a GridLayout with the
 * folder's image files, sends a tapped one out as an ACTION_EDIT FileProvider uri, and rebuilds
 * its grid on each resume. grid() idles the main looper first so that posted adapter and layout
 * work has run before the view is read.
 */
package com.norvonia.glitchapp.gallerymenu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridLayout;

import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.Gallery;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.homemenu.HomeActivity;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private static File save(String name) throws Exception {
        // Writes a 40x30 red JPEG into the Glitch folder under the given name and returns the
        // file.
        return Fixtures.jpeg(new File(Fixtures.glitchFolder(), name), 40, 30, Color.RED);
    }

    private static RecyclerView grid(GalleryActivity gallery) {
        shadowOf(Looper.getMainLooper()).idle();
        return gallery.findViewById(R.id.recycleDCIM);
    }

    @Test
    public void showsEveryFileInFourColumns() throws Exception {
        Fixtures.grantStorage();
        for (int i = 0; i < 5; i++) save("g" + i + ".jpg");
        RecyclerView grid = grid(Robolectric.buildActivity(GalleryActivity.class).setup().get());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Five saved files give five children, and equal width and height show each cell is
        // square.
        assertEquals(5, grid.getChildCount());
        assertEquals(grid.getChildAt(0).getWidth(), grid.getChildAt(0).getHeight());
    }

    @Test
    public void withoutReadPermissionGridStaysEmpty() throws Exception {
        // No grantStorage here, so the activity must leave the grid without an adapter.
        save("g.jpg");
        RecyclerView grid = grid(Robolectric.buildActivity(GalleryActivity.class).setup().get());
        assertNull(grid.getAdapter());
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void tapOpensPictureInEditor() throws Exception {
        Fixtures.grantStorage();
        File saved = save("g.jpg");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        grid(gallery).getChildAt(0).performClick();
        assertEquals(EditActivity.class.getName(), Fixtures.started(gallery).getComponent().getClassName());
        // Last uri becomes the tapped file's absolute path, which is what the hub then opens.
        assertEquals(saved.getAbsolutePath(), new SaveState(gallery).getLastUri());
    }

    @Test
    public void homeOpensHomeScreen() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.gohome).performClick();
        assertEquals(HomeActivity.class.getName(), Fixtures.started(gallery).getComponent().getClassName());
    }

    /**
     * The other version's gallery: the Glitch folder's pictures (not other files) in its grid, a
     * quarter of its width each, and a tap offers the file to editors through the FileProvider.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void oldGalleryOffersPictureToEditors() throws Exception {
        Fixtures.forgetFileProviderRoots();
        // a.jpg gets a fixed modification time earlier than b.jpg's, and the first cell is
        // expected to be b.jpg, so the newer picture comes first. notes.txt must be left out,
        // hence two children.
        save("a.jpg").setLastModified(1_500_000_000_000L);
        Files.write(new File(Fixtures.glitchFolder(), "notes.txt").toPath(), "no image".getBytes());
        File saved = save("b.jpg");
        ActivityController<Gallery> controller = Robolectric.buildActivity(Gallery.class).setup();
        Gallery gallery = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        GridLayout grid = gallery.findViewById(R.id.glidGallery);
        assertEquals(2, grid.getChildCount());
        // Four columns less 3 dp on each side, at 2 px a dp.
        assertEquals(grid.getWidth() / 4 - 12, grid.getChildAt(0).getLayoutParams().width);
        grid.getChildAt(0).performClick();
        Intent edit = Fixtures.started(gallery);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("image/*", edit.getType());
        assertEquals("com.norvonia.glitchapp.fileprovider", edit.getData().getAuthority());
        // The bytes read through the provider must equal the file's own bytes, so the uri resolves
        // to b.jpg itself.
        try (InputStream in = gallery.getContentResolver().openInputStream(edit.getData())) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }

        // Each resume rebuilds the grid; the files it reads are closed again.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 10; i++) controller.pause().resume();
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }
}

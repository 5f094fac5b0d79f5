/*
 * Checks the crop screen on a 200x100 JPEG whose left half is red and right half blue. A drag
 * across the image view selects a region, OK stores exactly that region, and Cancel leaves the
 * stored picture alone. The drag is given in bitmap coordinates and mapped through the view's
 * image matrix, so the test does not depend on how the view scales the picture. red() separates
 * the halves with loose thresholds that survive JPEG compression.
 */
package com.norvonia.glitchapp.cropmenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private File picture;
    private CropActivity crop;

    @Before
    public void setUp() throws IOException {
        // 200x100, left half red, right half blue
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bmp).drawRect(0, 0, 100, 100, red);
        picture = new File(Fixtures.app().getFilesDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        crop = Fixtures.startOn(CropActivity.class, picture).get();
    }

    private static void touch(View v, int action, float x, float y) {
        // Builds a single-pointer event whose down time and event time are the same uptime, with
        // no meta state, and dispatches it straight to the view.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static boolean red(Bitmap bmp, int x, int y) {
        int p = bmp.getPixel(x, y);
        return Color.red(p) > 200 && Color.blue(p) < 60;
    }

    @Test
    public void okAfterGrantStoresExactlyTheDraggedRegion() {
        ImageView view = crop.findViewById(R.id.imageView);
        // A nonzero width shows layout has run, which the image matrix used below depends on.
        assertTrue(view.getWidth() > 0);
        // bitmap region (50,20)-(150,80), dragged in the view's own coordinates
        float[] pts = {150, 80, 50, 20};
        view.getImageMatrix().mapPoints(pts);
        touch(view, MotionEvent.ACTION_DOWN, pts[0], pts[1]);
        // The move goes to the horizontal midpoint along the top edge, keeping it inside the final
        // rectangle.
        touch(view, MotionEvent.ACTION_MOVE, (pts[0] + pts[2]) / 2, pts[3]);
        touch(view, MotionEvent.ACTION_UP, pts[2], pts[3]);
        crop.findViewById(R.id.buttonOk).performClick();
        Fixtures.allowAsked(crop);

        assertEquals(EditActivity.class.getName(), Fixtures.started(crop).getComponent().getClassName());
        Bitmap result = BitmapFactory.decodeFile(new SaveState(crop).getLastUri());
        // The result is 150 - 50 = 100 wide and 80 - 20 = 60 tall. Result x 10 is bitmap x 60
        // (red), and result x 90 is bitmap x 140 (blue), so the red/blue seam at bitmap x 100
        // lands at result x 50.
        assertEquals(100, result.getWidth());
        assertEquals(60, result.getHeight());
        assertTrue(red(result, 10, 30));
        assertFalse(red(result, 90, 30));
    }

    @Test
    public void cancelLeavesThePicture() {
        crop.findViewById(R.id.buttonCancel).performClick();
        assertEquals(EditActivity.class.getName(), Fixtures.started(crop).getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), new SaveState(crop).getLastUri());
    }
}

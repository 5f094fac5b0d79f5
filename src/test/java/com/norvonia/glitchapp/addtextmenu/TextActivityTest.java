/*
 * Robolectric tests of the add-text screen, started on a 400x300 blue JPEG the same way the hub
 * starts it. The type helper fills the entry field, presses Done and returns the newest
 * StickerTextView in the text layer. Each test adds stickers this way and then drives the screen's
 * controls: text size, colour, font and alignment, the mask brush and eraser, preview, and OK,
 * Cancel and Back. whiteAndControls counts light pixels as text and dark grey ones as sticker
 * buttons, so pixel checks can tell whether the stickers were drawn without their controls.
 */
package com.norvonia.glitchapp.addtextmenu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.customview.DrawingView;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.sticker.StickerTextView;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    private File picture;
    private TextActivity activity;

    @Before
    public void setUp() throws IOException {
        // 400x300 gives the 4:3 shape the text layer is checked against and the size the saved
        // picture must keep.
        picture = Fixtures.jpeg(new File(Fixtures.app().getCacheDir(), "in.jpg"), 400, 300, Color.BLUE);
        activity = Fixtures.startOn(TextActivity.class, picture).get();
    }

    private StickerTextView type(String text) {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        // Done adds the sticker to the text layer; idling the looper runs any work the click
        // posted before the layer is read.
        activity.findViewById(R.id.b_doneaddtext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layer = activity.findViewById(R.id.textView);
        // The newest sticker is taken to be the last child, which holds as long as stickers are
        // appended.
        return (StickerTextView) layer.getChildAt(layer.getChildCount() - 1);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are in pixels relative to v, and down time equals event time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Counts near-white pixels (the text) and dark grey ones (sticker buttons). */
    private static int[] whiteAndControls(Bitmap bmp) {
        int[] n = new int[2];
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int p = bmp.getPixel(x, y);
                // Text is recognised by strong red and green; the blue background has little red
                // and is not counted.
                if (Color.red(p) > 200 && Color.green(p) > 200) n[0]++;
                // Color.DKGRAY is 0x444444; matching red and blue within 8 of 0x44 still catches
                // the button background after JPEG compression.
                if (Math.abs(Color.red(p) - 0x44) < 8 && Math.abs(Color.blue(p) - 0x44) < 8) n[1]++;
            }
        }
        return n;
    }

    @Test
    public void typedTextBecomesAStickerOnThePicture() {
        // The entry panel is open as soon as the screen starts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editTextView).getVisibility());
        // the entry covers the whole screen: a tap where OK is lands on it, not on OK
        int[] ok = new int[2];
        activity.findViewById(R.id.image_ok).getLocationInWindow(ok);
        View window = activity.getWindow().getDecorView();
        // A full down and up 5 px inside OK, sent through the window, so whichever view is on top
        // at that point receives it.
        touch(window, MotionEvent.ACTION_DOWN, ok[0] + 5, ok[1] + 5);
        touch(window, MotionEvent.ACTION_UP, ok[0] + 5, ok[1] + 5);
        shadowOf(Looper.getMainLooper()).idle();
        // No activity was started, which shows the tap never reached OK.
        assertNull(Fixtures.started(activity));
        // The masking and preview layers both start hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.maskLayer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.previewLayer).getVisibility());
        StickerTextView sticker = type("Hello");
        assertEquals("Hello", sticker.getText());
        assertEquals(View.GONE, activity.findViewById(R.id.editTextView).getVisibility());
        View layer = activity.findViewById(R.id.textView);
        // the text layer is fitted to the picture's 4:3 shape
        assertEquals(4.0 / 3, (double) layer.getWidth() / layer.getHeight(), 0.02);
    }

    @Test
    public void sizeColourFontAndAlignmentChangeTheSticker() {
        TextView text = (TextView) type("Hello").getMainView();
        // scaledDensity turns sp into pixels; the assertion expects progress 30 to give 50 sp.
        float scaled = activity.getResources().getDisplayMetrics().scaledDensity;

        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(30);
        assertEquals(50 * scaled, text.getTextSize(), 0.01);

        activity.findViewById(R.id.chooseColor).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> swatch = new ArrayList<>();
        // The colour dialog's swatches are found by content description; #00FFFF is cyan.
        dialog.getWindow().getDecorView().findViewsWithText(swatch, "#00FFFF", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatch.get(0).performClick();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.CYAN, text.getCurrentTextColor());

        activity.findViewById(R.id.fontButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fontMenuCont).getVisibility());
        ViewGroup fonts = activity.findViewById(R.id.fontListCont);
        assertTrue(fonts.getChildCount() > 0);
        // Kept to show that the first font entry replaces the typeface.
        Object before = text.getTypeface();
        fonts.getChildAt(0).performClick();
        assertNotNull(text.getTypeface());
        assertNotEquals(before, text.getTypeface());
        // Picking a font also closes the font menu.
        assertEquals(View.GONE, activity.findViewById(R.id.fontMenuCont).getVisibility());

        activity.findViewById(R.id.alignLeftButton).performClick();
        // The mask drops the vertical part of the gravity, so only the horizontal alignment is
        // compared.
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        activity.findViewById(R.id.alignRightButton).performClick();
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        activity.findViewById(R.id.alignCenterButton).performClick();
        assertEquals(Gravity.CENTER_HORIZONTAL, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void addTextStartsAnotherSticker() {
        StickerTextView first = type("One");
        // Add text reopens the entry with an empty field.
        activity.findViewById(R.id.addTextButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editTextView).getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
        StickerTextView second = type("Two");
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.textView)).getChildCount());
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(0);
        assertNotEquals(((TextView) first.getMainView()).getTextSize(), ((TextView) second.getMainView()).getTextSize());
    }

    @Test
    public void maskingPaintsAndErasesAtTheSliderSize() {
        type("Hello");
        activity.findViewById(R.id.buttonMasking).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maskLayer).getVisibility());
        // Masking also fills imageWithoutMask with a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageWithoutMask)).getDrawable()).getBitmap());
        DrawingView mask = activity.findViewById(R.id.maskDraw);
        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(5); // brush 50 px
        // A horizontal stroke along y 60 from x 20 to x 120, in the mask view's own pixels.
        touch(mask, MotionEvent.ACTION_DOWN, 20, 60);
        touch(mask, MotionEvent.ACTION_MOVE, 120, 60);
        touch(mask, MotionEvent.ACTION_UP, 120, 60);
        Bitmap painted = mask.getBitmap();
        // On the stroke's centre line the paint is red with alpha 100.
        assertEquals(100, Color.alpha(painted.getPixel(70, 60)));
        assertEquals(255, Color.red(painted.getPixel(70, 60)));
        // The 50 px brush has a 25 px half-width: y 80 is 20 px from the line and painted, while y
        // 95 is 35 px away and untouched.
        assertTrue(Color.alpha(painted.getPixel(70, 80)) > 0);
        assertEquals(0, Color.alpha(painted.getPixel(70, 95)));

        activity.findViewById(R.id.eraserButton).performClick();
        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(2); // eraser 20 px
        // The same stroke again, now with the eraser.
        touch(mask, MotionEvent.ACTION_DOWN, 20, 60);
        touch(mask, MotionEvent.ACTION_MOVE, 120, 60);
        touch(mask, MotionEvent.ACTION_UP, 120, 60);
        // The 20 px eraser clears the centre line, but y 80 lies 20 px away, outside its 10 px
        // half-width, so the paint there stays.
        assertEquals(0, Color.alpha(painted.getPixel(70, 60)));
        assertTrue(Color.alpha(painted.getPixel(70, 80)) > 0);
    }

    @Test
    public void previewShowsThePictureWithItsText() {
        type("HELLO");
        // The preview renders the picture and the text into one bitmap at the picture's 400 px
        // width.
        activity.findViewById(R.id.previewButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previewLayer).getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.previewImage)).getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        // The corner pixel is still the blue picture.
        assertTrue(Color.blue(shown.getPixel(2, 2)) > 200 && Color.red(shown.getPixel(2, 2)) < 60);
        int[] n = whiteAndControls(shown);
        // Text was drawn (over 50 light pixels) but no dark grey button pixels, so the sticker
        // controls stay out of the render.
        assertTrue(n[0] > 50);
        assertEquals(0, n[1]);
        activity.findViewById(R.id.closePreviewButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.previewLayer).getVisibility());
    }

    @Test
    public void okAfterGrantStoresThePictureWithTextAndOpensTheHub() throws IOException {
        type("HELLO");
        // OK asks for a permission first; allowAsked grants it and delivers the answer, after
        // which the picture is saved and the hub opens.
        activity.findViewById(R.id.image_ok).performClick();
        Fixtures.allowAsked(activity);
        assertEquals(EditActivity.class.getName(), Fixtures.started(activity).getComponent().getClassName());
        String stored = new SaveState(activity).getLastUri();
        // The stored path differs from the input's, so a new file was written.
        assertNotEquals(picture.getAbsolutePath(), stored);
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(stored));
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // The text is in the saved file as well.
        assertTrue(whiteAndControls(saved)[0] > 50);
    }

    /** Reached by keyboard focus while the entry still covers them: no sticker yet, nothing to change. */
    @Test
    public void controlsBeforeTheFirstStickerLeaveThePlainPictureForOk() {
        int[] controls = {R.id.alignLeftButton, R.id.alignRightButton, R.id.alignCenterButton,
                R.id.addTextButton, R.id.buttonMasking, R.id.previewButton};
        // Each control is clicked once with no sticker on the screen; OK must then still save the
        // plain picture.
        for (int id : controls) activity.findViewById(id).performClick();
        activity.findViewById(R.id.image_ok).performClick();
        Fixtures.allowAsked(activity);
        Bitmap saved = BitmapFactory.decodeFile(new SaveState(activity).getLastUri());
        assertEquals(400, saved.getWidth());
        // The centre pixel is still blue, so nothing was drawn on the picture.
        assertTrue(Color.blue(saved.getPixel(200, 150)) > 200);
        assertEquals(EditActivity.class.getName(), Fixtures.started(activity).getComponent().getClassName());
    }

    @Test
    public void cancelAndBackOpenTheHub() {
        activity.findViewById(R.id.image_cancel).performClick();
        // Each call to started takes the next recorded start, so the assertion after Back checks
        // the start that Back made.
        assertEquals(EditActivity.class.getName(), Fixtures.started(activity).getComponent().getClassName());
        activity.onBackPressed();
        assertEquals(EditActivity.class.getName(), Fixtures.started(activity).getComponent().getClassName());
    }
}

/*
 * Crops the image at the path SaveState holds as the last one. The image is decoded into src and
 * shown in CropView, where each touch reshapes the selection rectangle in view coordinates. OK
 * goes through PermissionRequest, which receives this activity as its callback. When storage is
 * allowed, onAllowedPermissionResultSave maps the selection onto the bitmap and hands the cut-out
 * to SavingTemp. The system's permission answer comes into onRequestPermissionsResult and is
 * forwarded to that same PermissionRequest.
 */
package com.norvonia.glitchapp.cropmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.permission.OnPermissionResult;
import com.norvonia.glitchapp.permission.PermissionRequest;
import com.norvonia.glitchapp.util.SaveState;
import com.norvonia.glitchapp.util.SavingTemp;

import java.io.File;

/**
 * Lets the user drag out a rectangle over the last stored image, then saves that part of it.
 */
public class CropActivity extends AppCompatActivity implements OnPermissionResult {
    private Bitmap src;
    private CropView imageView;
    /** Asks for storage; the system's answer reaches this screen, which hands it on. */
    private final PermissionRequest permissionRequest = new PermissionRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // The stored string is used directly as a file path and is not parsed as a URI.
        String uri = new SaveState(this).getLastUri();
        src = BitmapFactory.decodeFile(new File(uri).getAbsolutePath());

        imageView = findViewById(R.id.imageView);
        // The matrix this view uses to show src is the one the save step inverts, so the selection
        // must stay in this view's coordinates.
        imageView.setImageBitmap(src);

        // Nothing is cut here; the crop happens only once the permission callback reports that
        // saving is allowed.
        findViewById(R.id.buttonOk).setOnClickListener(v -> permissionRequest.checkPermissionAndSaveGallery(CropActivity.this, CropActivity.this));

        // Cancel returns to EditActivity without saving anything.
        findViewById(R.id.buttonCancel).setOnClickListener(v -> startActivity(new Intent(CropActivity.this, EditActivity.class)));
    }

    @Override
    public void onAllowedPermissionResultSave() {
        // The rectangle is in view coordinates; the inverse of the image matrix maps it onto the
        // bitmap. Parts dragged outside the picture are dropped, and with no rectangle the whole
        // picture is kept.
        RectF selection = new RectF(imageView.selection);
        Matrix inverse = new Matrix();
        // The image matrix maps bitmap pixels to view pixels, so with a scale of 2 a selection
        // from 100 to 300 becomes 50 to 150.
        imageView.getImageMatrix().invert(inverse);
        inverse.mapRect(selection);
        Rect crop = new Rect();
        // Rounds to whole pixels, because createBitmap takes integer bounds.
        selection.round(crop);
        // intersect trims in place, so on a 400x300 bitmap the rectangle (350, -20, 500, 100)
        // becomes (350, 0, 400, 100).
        if (crop.isEmpty() || !crop.intersect(0, 0, src.getWidth(), src.getHeight())) {
            crop.set(0, 0, src.getWidth(), src.getHeight());
        }
        // After the check the crop lies inside src, so the bounds passed to createBitmap stay in
        // range.
        new SavingTemp().doSaveTemp(this, Bitmap.createBitmap(src, crop.left, crop.top, crop.width(), crop.height()));
    }

    @Override
    public void onAllowedPermissionResultOpen(int requestCode) {

    }

    @Override
    public void onAllowedPermissionResultOpenCamera(int requestCode) {

    }

    @Override
    public void onDeniedPermissionResultSave() {

    }

    @Override
    public void onDeniedPermissionResultOpen() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super so that PermissionRequest can act on the answer.
        permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The picture with the rectangle being dragged drawn over it.
     */
    public static class CropView extends AppCompatImageView {
        /**
         * Left package-visible for the activity to read; it stays empty until the first touch.
         */
        final RectF selection = new RectF();
        private final Paint paint = new Paint();
        /**
         * The point where the current drag began, set only on ACTION_DOWN.
         */
        private float startX, startY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(ContextCompat.getColor(context, R.color.secondaryColor));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startX = event.getX();
                startY = event.getY();
            }
            // Every event, the down and up included, rebuilds the rectangle from min and max, so
            // dragging left or up still works: a start of (200,50) and a finger at (100,150) give
            // (100,50,200,150).
            selection.set(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                    Math.max(startX, event.getX()), Math.max(startY, event.getY()));
            invalidate();
            // Claiming the event keeps the move and up events of the gesture coming.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Drawn after super so the outline sits over the picture.
            canvas.drawRect(selection, paint);
        }
    }
}

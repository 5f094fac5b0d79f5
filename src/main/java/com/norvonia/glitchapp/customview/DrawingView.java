/*
 * Keeps an ARGB bitmap the size of the view, with a Canvas over it. Touches build a Path, which is
 * drawn into that bitmap, and onDraw shows the bitmap. One Paint serves both tools: initializePen
 * gives it normal drawing with the pen colour and width, and initializeEraser switches it to
 * CLEAR. The size and colour setters always store their value but apply it to the paint only while
 * their own tool is active. Pen strokes are committed when the finger lifts, and eraser strokes on
 * every event.
 */
package com.norvonia.glitchapp.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The mask canvas: the finger paints with the pen onto the view's own bitmap, or clears it with
 * the eraser. getBitmap returns what is painted.
 */
public class DrawingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    private Canvas canvas;
    private float penSize = 30;
    private float eraserSize = 30;
    private int penColor = Color.RED;
    /**
     * Chooses which tool's settings the shared paint carries and how onTouchEvent commits strokes.
     */
    private boolean erasing;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        initializePen();
    }

    public void initializePen() {
        erasing = false;
        // Removing the CLEAR mode lets the pen paint normally again after the eraser.
        paint.setXfermode(null);
        paint.setColor(penColor);
        paint.setStrokeWidth(penSize);
    }

    public void initializeEraser() {
        erasing = true;
        // CLEAR makes the pixels under the stroke transparent whatever the paint's colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeWidth(eraserSize);
    }

    public void setPenSize(float size) {
        penSize = size;
        // While erasing, the new size waits for the next initializePen.
        if (!erasing) {
            paint.setStrokeWidth(size);
        }
    }

    public void setEraserSize(float size) {
        eraserSize = size;
        if (erasing) {
            paint.setStrokeWidth(size);
        }
    }

    public void setPenColor(int color) {
        penColor = color;
        if (!erasing) {
            paint.setColor(color);
        }
    }

    /**
     * Returns the live bitmap the view paints into; it is null until the view has a size.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the old bitmap, since createBitmap rejects zero dimensions.
        if (w > 0 && h > 0) {
            Bitmap old = bitmap;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            if (old != null) {
                // Earlier strokes are stretched to fit, so a point at (100,100) in a 200x200 view
                // lands at (150,150) in a 300x300 one.
                canvas.drawBitmap(Bitmap.createScaledBitmap(old, w, h, true), 0, 0, null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        super.onDraw(viewCanvas);
        if (bitmap != null) {
            viewCanvas.drawBitmap(bitmap, 0, 0, null);
        }
        // The pen stroke in progress is shown over the bitmap and joins it when the finger lifts.
        if (!erasing) {
            viewCanvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the first size change there is no bitmap to paint on, so touches are refused.
        if (canvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // getAction keeps the pointer index, so events from a second finger fall to the default
        // case and are refused.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                // A tap leaves a dot.
                path.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                return false;
        }
        if (erasing) {
            // Each eraser segment clears at once, and the path restarts at the current point for
            // the next segment.
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The pen commits its whole path on lift and then resets it, so onDraw does not draw
            // the stroke twice.
            canvas.drawPath(path, paint);
            path.reset();
        }
        invalidate();
        return true;
    }
}

/*
 * Wraps the content view that a subclass supplies through getMainView in a draggable, resizable
 * frame with three dark-grey corner buttons: delete, mirror and resize. Each constructor runs
 * init. It sizes the buttons from BUTTON_DP times screen density and insets a white-bordered inner
 * frame by half a button, so each button straddles the border. The buttons are added after the
 * inner frame so they draw on top of it. Dragging the sticker and dragging the scale handle share
 * lastX and lastY, so each ACTION_MOVE applies only the raw screen travel since the previous
 * event.
 */
package com.norvonia.glitchapp.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A movable sticker: the subclass's main view inside a frame, with a delete button (top left),
 * a flip button (top right) and a scale handle (bottom right). Dragging the sticker moves it,
 * dragging the handle resizes it.
 */
public abstract class StickerView extends FrameLayout {

    /**
     * Side of each corner button in dp; init turns it into pixels, so 32 dp at density 2 gives 64
     * px.
     */
    private static final int BUTTON_DP = 32;

    /**
     * Used both as the inner frame's background and by setControlItemsHidden, which hides it
     * through alpha so the layout never changes.
     */
    private GradientDrawable border;
    private ImageView iv_delete;
    private ImageView iv_flip;
    private ImageView iv_scale;
    /**
     * Raw screen position of the previous touch event, written by both onTouchEvent and the scale
     * handle's listener.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** The content of the sticker. */
    public abstract View getMainView();

    /** Called while the handle resizes the sticker, with whether it grows. */
    protected void onScaling(boolean scaleUp) {
    }

    public ImageView getImageViewFlip() {
        return iv_flip;
    }

    private void init(Context context) {
        // The cast truncates, so 32 dp at density 1.5 gives 48 px and half is 24.
        int button = (int) (BUTTON_DP * getResources().getDisplayMetrics().density);
        int half = button / 2;
        // WRAP_CONTENT with CENTER gravity makes the sticker start at its content's size in the
        // middle of a FrameLayout parent; the scale handle later replaces the width and height
        // with pixel values.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        border = new GradientDrawable();
        // A 2 px white outline; no fill colour is set, so the content shows through.
        border.setStroke(2, Color.WHITE);

        iv_delete = control(context, android.R.drawable.ic_menu_delete, button, Gravity.TOP | Gravity.LEFT);
        iv_flip = control(context, android.R.drawable.ic_menu_rotate, button, Gravity.TOP | Gravity.RIGHT);
        iv_scale = control(context, android.R.drawable.ic_menu_crop, button, Gravity.BOTTOM | Gravity.RIGHT);

        // Controls first: the subclass's getMainView may already change them.
        FrameLayout mainFrame = new FrameLayout(context);
        mainFrame.addView(getMainView());
        mainFrame.setBackground(border);
        // The margin of half a button runs the border through the centre of each corner button,
        // and the padding of another half keeps the content clear of the buttons.
        mainFrame.setPadding(half, half, half, half);
        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainParams.setMargins(half, half, half, half);
        // Added before the buttons so the buttons draw over the frame and get touches there first.
        addView(mainFrame, mainParams);
        addView(iv_delete);
        addView(iv_flip);
        addView(iv_scale);

        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the whole sticker, not just the button; with no parent there is nothing
                // to remove.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(StickerView.this);
                }
            }
        });
        iv_flip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Negating scaleX mirrors only the content about its centre, and a second click
                // restores it.
                getMainView().setScaleX(-getMainView().getScaleX());
            }
        });
        iv_scale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only moves resize; DOWN still falls through to record the start, so the first
                // move measures from where the finger landed.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // The new size is the current size plus the finger's travel, floored at three
                    // buttons so the corner buttons cannot overlap: with 64 px buttons, a 300 px
                    // wide sticker dragged 20 px right becomes 320 px, and it never gets below 192
                    // px.
                    params.width = Math.max(button * 3, getWidth() + (int) dx);
                    params.height = Math.max(button * 3, getHeight() + (int) dy);
                    // The frame grows about its centre; the shift keeps its top left in place.
                    setTranslationX(getTranslationX() + (params.width - getWidth()) / 2f);
                    setTranslationY(getTranslationY() + (params.height - getHeight()) / 2f);
                    setLayoutParams(params);
                    // Growth is judged by the sum of both moves, so 10 px right and 15 px up
                    // counts as shrinking (sum -5).
                    onScaling(dx + dy > 0);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Consuming every event keeps the gesture on the handle, so the sticker's own drag
                // in onTouchEvent does not also move it.
                return true;
            }
        });
    }

    /**
     * The layout params carry the size and corner; they take effect when addView adds the button
     * to this frame.
     */
    private ImageView control(Context context, int icon, int size, int gravity) {
        ImageView view = new ImageView(context);
        view.setImageResource(icon);
        view.setBackgroundColor(Color.DKGRAY);
        view.setLayoutParams(new LayoutParams(size, size, gravity));
        return view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because the view moves under the finger, which would
        // skew coordinates relative to the view.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true for DOWN is what makes the later MOVE events arrive.
        return true;
    }

    /** Hides or shows the frame and its buttons; a flip button a subclass removed stays removed. */
    public void setControlItemsHidden(boolean isHidden) {
        // INVISIBLE rather than GONE keeps the buttons in the layout, so hiding never changes the
        // sticker's size or position.
        int visibility = isHidden ? View.INVISIBLE : View.VISIBLE;
        border.setAlpha(isHidden ? 0 : 255);
        iv_delete.setVisibility(visibility);
        iv_scale.setVisibility(visibility);
        if (iv_flip.getVisibility() != View.GONE) {
            iv_flip.setVisibility(visibility);
        }
    }

    /**
     * The same switch with the opposite sense: true shows the controls.
     */
    public void setControlsVisibility(boolean isVisible) {
        setControlItemsHidden(!isVisible);
    }
}

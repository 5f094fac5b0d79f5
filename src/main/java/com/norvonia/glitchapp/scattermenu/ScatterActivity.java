/*
 * Shows the last saved image through a GPU glitch scatter filter and lets the user drag across it
 * to set the filter's shift, with filter type and radius coming from the RGB shift options
 * callbacks. A touch-down stores the normalized start point and vertical position, each move
 * renders with the horizontal distance from that start, and lifting the finger bakes the filtered
 * bitmap back in as the new source. The next drag therefore builds on earlier ones. The Ok button
 * saves the filtered bitmap once the save permission is granted, and Cancel opens the edit screen.
 */
package com.norvonia.glitchapp.scattermenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.norvonia.glitchapp.GpuFilters.GlitchScatterFilters;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.permission.OnPermissionResult;
import com.norvonia.glitchapp.permission.PermissionRequest;
import com.norvonia.glitchapp.rgbshiftmenu.RgbShiftOptions;
import com.norvonia.glitchapp.rgbshiftmenu.RgbShiftOptionsCallback;
import com.norvonia.glitchapp.unlockdialog.UnlockUtility;
import com.norvonia.glitchapp.util.Coordinate;
import com.norvonia.glitchapp.util.SaveState;
import com.norvonia.glitchapp.util.SavingTemp;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ScatterActivity extends PermissionRequest implements RgbShiftOptionsCallback, OnPermissionResult {

    private GPUImageView imageView;
    private GlitchScatterFilters glitch;
    private Bitmap src;
    private Coordinate touchStart;

    /**
     * A zero start point means a move that arrives before any touch-down still has a start to
     * measure from.
     */
    public ScatterActivity (){
        this.touchStart = new Coordinate(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scatter);

        SaveState saveState = new SaveState(this);
        String lastUri = saveState.getLastUri();

        // The stored value is used directly as a file path, not parsed as a URI.
        File imgFile = new  File(lastUri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        src = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

        //glitch
        imageView = findViewById(R.id.imageView);
        imageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        imageView.setImage(src);

        // The filter starts at type 1, the same type onRgbChange gives for option index 0.
        glitch = new GlitchScatterFilters();
        glitch.setFilterType(1);

        imageView.setFilter(glitch);
        imageView.requestRender();

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch points, already relative to the view, are turned into fractions of its
                // size. For example, with width 400, x = 200 becomes 0.5.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float x = event.getX();
                    float y = event.getY();

                    x = x / v.getWidth();
                    y = y / v.getHeight();

                    touchStart = new Coordinate(x,y);
                    glitch.setTouchY(touchStart.getY());

                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float x = event.getX();
                    float y = event.getY();

                    x = x / v.getWidth();
                    y = y / v.getHeight();

                    // Only horizontal drag counts: starting at x 0.2 and moving to 0.5 gives a
                    // shift factor of 0.3, and dragging left gives a negative one.
                    float shiftFactor = (x - touchStart.getX());

                    glitch.setShiftFactor(shiftFactor);
                    imageView.requestRender();

                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The rendered result replaces src, so the next drag is applied on top of the
                    // already glitched image.
                    src = imageView.getGPUImage().getBitmapWithFilterApplied();
                    imageView.setImage(src);

                    return true;
                }
                return false;
            }
        });

        // The options are handed this activity, which implements the callback methods below.
        new RgbShiftOptions(this, this);

        findViewById(R.id.buttonOk).setOnClickListener(v -> {
            // Saving happens in onAllowedPermissionResultSave, and only after the permission check
            // allows it.
            checkPermissionAndSaveGallery(ScatterActivity.this, this);
        });

        findViewById(R.id.buttonCancel).setOnClickListener(v -> startActivity(new Intent(ScatterActivity.this, EditActivity.class)));
    }

    @Override
    public void onRgbChange(int filterType) {
        // Option indexes are shifted by one, so index 0 selects filter type 1.
        glitch.setFilterType(filterType + 1);
    }

    @Override
    public void onSliderChange(int value) {
        // Slider values are scaled down by 500, so 250 gives a shift radius of 0.5.
        float output = value / 500f;
        glitch.setShiftRadius(output);
    }

    @Override
    public void showLocked() {
        UnlockUtility.showUnlockDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen closes any unlock dialog left open by showLocked.
        UnlockUtility.hideUnlockDialog(this);
    }

    @Override
    public void onDeniedPermissionResultSave() {

    }

    @Override
    public void onAllowedPermissionResultSave() {
        SavingTemp savingTemp = new SavingTemp();
        // The filtered bitmap is saved as it is rendered now, not the stored src.
        savingTemp.doSaveTemp(this, imageView.getGPUImage().getBitmapWithFilterApplied());
    }

    @Override
    public void onAllowedPermissionResultOpen(int requestCode) {

    }

    @Override
    public void onDeniedPermissionResultOpen() {

    }

    @Override
    public void onAllowedPermissionResultOpenCamera(int requestCode) {

    }
}

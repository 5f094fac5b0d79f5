/*
 * Lets the user drag across the image to apply a wave glitch, baking each finished drag into the
 * source so that drags stack. onCreate decodes the file at the last saved path in ARGB_8888 and
 * shows it centred inside the view. It attaches one GlitchWaveFilters instance, which the touch
 * handler, the option callbacks and the save path all share. A press sets the filter's touch Y, a
 * move sets the horizontal shift, and the release renders the result back as the new source. The
 * RgbShiftOptions row sets the filter type and shift radius. OK checks permission through the
 * inherited PermissionRequest methods, and a grant saves through SavingTemp.
 */
package com.norvonia.glitchapp.wavemenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.norvonia.glitchapp.GpuFilters.GlitchWaveFilters;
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

public class WaveActivity extends PermissionRequest implements RgbShiftOptionsCallback, OnPermissionResult {

    private GlitchWaveFilters glitch;
    private GPUImageView imageView;
    private Bitmap src;
    /**
     * Holds the normalised press point; each move reads its X to measure the drag.
     */
    private Coordinate touchStart = new Coordinate(0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wave);
        SaveState savestate = new SaveState(this);

        String lasturi = savestate.getLastUri();
        File f = new File(lasturi);

        BitmapFactory.Options bOptions = new BitmapFactory.Options();
        // Asks for four bytes per pixel with alpha, rather than letting the decoder choose a
        // smaller format.
        bOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        src = BitmapFactory.decodeFile(f.getAbsolutePath(),bOptions);
        imageView = findViewById(R.id.imageView);
        // Fits the whole image inside the view without cropping.
        imageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        imageView.setImage(src);

        glitch = new GlitchWaveFilters();
        // Type 1 is the value onRgbChange sends for the first option (item 0 + 1).
        glitch.setFilterType(1);
        imageView.setFilter(glitch);
        imageView.requestRender();

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true for the press is what makes the view keep delivering the MOVE and
                // UP events of the same gesture.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();

                    // Normalises the touch, already relative to the view, to a fraction of its
                    // size, e.g. x 540 on a 1080-wide view gives 0.5.
                    x = x / view.getWidth();
                    y = y / view.getHeight();

                    touchStart = new Coordinate(x,y);
                    // Only Y goes to the filter at press time. X is kept so moves can measure the
                    // horizontal distance.
                    glitch.setTouchY(touchStart.getY());


                    return true;
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){

                    float moveX = motionEvent.getX();
                    float moveY = motionEvent.getY();

                    moveX = moveX / view.getWidth();
                    moveY = moveY / view.getHeight();

                    // Horizontal drag distance, relative to the view width
                    float xFactor = moveX  - touchStart.getX();

                    // For example, a press at 0.2 and a move to 0.5 gives 0.3; dragging left gives
                    // a negative shift. The view is redrawn on every move.
                    glitch.setShiftFactor(xFactor);
                    imageView.requestRender();
                    return true;
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    // Bake the current effect into the source so further drags stack on it
                    src = imageView.getGPUImage().getBitmapWithFilterApplied();
                    // The filter stays attached, so the next drag renders on top of this baked
                    // bitmap.
                    imageView.setImage(src);
                    return true;
                }
                else{
                    // Other actions, such as a cancel, return false and skip the baking step.
                    return false;
                }
            }
        });

        // This activity is registered as the callback, so option choices arrive in onRgbChange,
        // onSliderChange and showLocked.
        RgbShiftOptions rgbShiftOptions = new RgbShiftOptions(this, this);

        findViewById(R.id.buttonOk).setOnClickListener(view ->{
            checkPermissionAndSaveGallery(this,this);

        });
        findViewById(R.id.buttonCancel).setOnClickListener(view ->{
            Intent intent = new Intent(this, EditActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void onAllowedPermissionResultSave() {
        // The saved bitmap includes the baked drags plus the filter's current settings.
        new SavingTemp()
                .doSaveTemp(this,
                        imageView.getGPUImage().getBitmapWithFilterApplied());
    }

    @Override
    public void onDeniedPermissionResultSave() {

    }

    @Override
    public void onAllowedPermissionResultOpen(int code) {

    }

    @Override
    public void onDeniedPermissionResultOpen() {

    }

    @Override
    public void onAllowedPermissionResultOpenCamera(int code) {

    }

    @Override
    public void onSliderChange(int value) {
        // The slider value is scaled down, so 250 gives 0.5. No render is requested here, so the
        // change appears on the next redraw.
        glitch.setShiftRadius(value / 500f);
    }

    @Override
    public void onRgbChange(int item) {
        // The item index is offset by one, so item 0 maps to type 1, the type set in onCreate.
        glitch.setFilterType(item+1);
    }

    @Override
    public void showLocked() {
        UnlockUtility.showUnlockDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume hides any unlock dialog that showLocked may have opened.
        UnlockUtility.hideUnlockDialog(this);
    }
}

/*
 * Shows the last saved photo under a GPU filter and lets three seek bars tune its brightness,
 * contrast and saturation live. The image path comes from SaveState.getLastUri and is decoded once
 * in onCreate. Each slider move writes a new value into the single AdjustFilter and asks the
 * GPUImageView to redraw. OK goes through the storage permission request, and the filtered bitmap
 * is rendered and handed to SavingTemp only once permission is granted; Cancel just opens
 * EditActivity.
 */
package com.norvonia.glitchapp.adjustmenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

import com.norvonia.glitchapp.GpuFilter.AdjustFilter;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.permission.OnPermissionResult;
import com.norvonia.glitchapp.permission.PermissionRequest;
import com.norvonia.glitchapp.util.SaveState;
import com.norvonia.glitchapp.util.SavingTemp;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class AdjustActivity extends AppCompatActivity implements OnPermissionResult {
    private Bitmap src;
    private GPUImageView imageView;
    private AdjustFilter filter;
    private final SavingTemp savingTemp = new SavingTemp();
    /** Asks for storage; the system's answer reaches this screen, which hands it on. */
    private final PermissionRequest permissionRequest = new PermissionRequest();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);

        String uri = new SaveState(this).getLastUri();
        File photoFile = new File(uri);
        // ARGB_8888 keeps full 8-bit channels plus alpha, so the photo keeps its colour depth
        // before filtering.
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        src = BitmapFactory.decodeFile(photoFile.getAbsolutePath(),bmOptions);

        imageView = findViewById(R.id.imageView);
        imageView.setImage(src);
        filter = new AdjustFilter();
        // The filter is attached once here; the listeners below only change its values, so they
        // rely on this same instance staying on the view.
        imageView.setFilter(filter);
        imageView.requestRender();
        SeekBar seekBrightness = findViewById(R.id.seekBrightness);
        SeekBar seekContrast = findViewById(R.id.seekContrast);
        SeekBar seekSaturation = findViewById(R.id.seekSaturation);
        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shifts progress so the middle of the bar is neutral: progress 100 gives 0, 150
                // gives 0.5 and 0 gives -1.
                filter.setBrightnessVal((progress-100f)/100);
                // Changing a filter value does not repaint by itself; requestRender makes the view
                // draw again with the new value.
                imageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 100 gives a contrast of 1.0, and 50 gives 0.5.
                filter.setContrastVal(progress/100f);
                imageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same scaling as contrast: progress 100 gives 1.0 and 0 gives 0.
                filter.setSaturationVal(progress/100f);
                imageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Saving waits for the storage answer; this activity is passed as the listener, so the
        // save itself runs in onAllowedPermissionResultSave once permission is granted.
        findViewById(R.id.buttonOk).setOnClickListener(v -> permissionRequest.checkPermissionAndSaveGallery(AdjustActivity.this, AdjustActivity.this));

        // Leaves without saving, because the adjustments exist only in the filter and are not
        // written anywhere.
        findViewById(R.id.buttonCancel).setOnClickListener(v -> startActivity(new Intent(AdjustActivity.this,EditActivity.class)));
    }

    @Override
    public void onAllowedPermissionResultSave() {
        // Reads the bitmap with the current filter values baked in, rather than src, so the saved
        // image matches what the sliders show.
        new SavingTemp().doSaveTemp(AdjustActivity.this, imageView.getGPUImage().getBitmapWithFilterApplied());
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
        permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

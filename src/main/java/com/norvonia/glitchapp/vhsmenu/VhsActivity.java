/*
 * Shows the image at the last saved path under a VHS-style GPU filter, lets the user pick between
 * two filter variants, and saves the filtered result. onCreate reads the path from SaveState,
 * decodes the file, gives the view the image's aspect ratio and starts with the second variant.
 * VhsOptions fills the selector row and reports picks through onVhsChange. The OK button asks
 * permissionRequest to check storage access with this activity as the result listener, and
 * onAllowedPermissionResultSave then saves the rendered bitmap. Cancel starts EditActivity.
 */
package com.norvonia.glitchapp.vhsmenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.norvonia.glitchapp.GpuFilters.GlitchVhsFilters;
import com.norvonia.glitchapp.GpuFilters.GlitchVhsFilters2;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.permission.OnPermissionResult;
import com.norvonia.glitchapp.permission.PermissionRequest;
import com.norvonia.glitchapp.util.FileUtil;
import com.norvonia.glitchapp.util.SaveState;
import com.norvonia.glitchapp.util.SavingTemp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class VhsActivity extends AppCompatActivity implements VhsOptionsCallback, OnPermissionResult {

    private GPUImageView imageView;
    /** Asks for storage; the system's answer reaches this screen, which hands it on. */
    private final PermissionRequest permissionRequest = new PermissionRequest();

    @Override
    public void onSliderChange(int value) {

    }

    @Override
    public void onVhsChange(int item) {
        // Index 0 selects GlitchVhsFilters and index 1 selects GlitchVhsFilters2. Any other index
        // leaves the current filter in place. Each pick builds a fresh filter instance.
        if(item == 0){
            imageView.setFilter(new GlitchVhsFilters());
        }
        else if(item == 1){
            imageView.setFilter(new GlitchVhsFilters2());
        }
    }

    @Override
    public void showLocked() {

    }

    @Override
    public void onAllowedPermissionResultSave() {
        // Renders the current image through the active filter and hands that bitmap to SavingTemp,
        // so the saved file matches what is on screen.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vhs);
        imageView = findViewById(R.id.imageView);
        SaveState savestate = new SaveState(this);

        String lasturi = savestate.getLastUri();

        File file = new File(lasturi);
        FileInputStream fs = null;

        // If the file is missing, a toast is shown and the screen closes. The return stops
        // onCreate before it tries to decode a bitmap.
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "file not found", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(fs);
        // The stream can be closed once decoding is done, because the bitmap already holds the
        // pixels.
        FileUtil.close(fs);
        // The ratio is width over height, computed in double before narrowing. For example,
        // 1920x1080 gives about 1.78, so the view takes the image's shape.
        imageView.setRatio((float) ((double) bitmap.getWidth() / bitmap.getHeight()));

        imageView.setImage(bitmap);
        imageView.setFilter(new GlitchVhsFilters2());

        // The constructor builds the filter cards straight away, so the layout must already be set
        // above. This activity receives the card callbacks.
        VhsOptions vhsOptions = new VhsOptions(this, this);

        findViewById(R.id.buttonOk).setOnClickListener(view ->{
            permissionRequest.checkPermissionAndSaveGallery(this,this);
        });
        findViewById(R.id.buttonCancel).setOnClickListener(view ->{
            Intent intent = new Intent(this, EditActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Hosts the glitch editor: it loads the last image path from SaveState, shrinks the image and
 * shows it in a GPUImageView through a GlitchFilters chain. The option helpers created in onCreate
 * attach listeners to the layout and call back into this activity. Each callback replaces or
 * updates one filter field on gli, calls build(), hands gli.group back to the view and requests a
 * render. A three-slot lock array gates saving; showLockView and removeLockView set and clear it,
 * and a purchase or video unlock clears it. The save and share menu items pass through the storage
 * permission check before DynamicSaver runs.
 */
package com.norvonia.glitchapp.glitchdynamic;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.norvonia.glitchapp.GpuFilters.GPUImageHalfToneFilter;
import com.norvonia.glitchapp.GpuFilters.GlitchColorFilters;
import com.norvonia.glitchapp.GpuFilters.GlitchFilters;
import com.norvonia.glitchapp.GpuFilters.GlitchMaskFilters;
import com.norvonia.glitchapp.GpuFilters.GlitchMaskFilters2;
import com.norvonia.glitchapp.GpuFilters.GlitchScreenFilters;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.util.FileUtil;
import com.norvonia.glitchapp.util.SaveState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GlitchActivity extends AppCompatActivity implements DynamicOptionsCallback,OverlayOptionsCallback,ColorOptionsCallback,BrightnessOptionsCallback,MaskOptionsCallback{

    private GlitchFilters gli;
    private GPUImageView imageView;
    private static final int REQUEST_PERMISSION_WRITE = 1990;
    private GPUImageView mGPUImageView;
    private GPUImageFilter mFilter;
    /**
     * Set once by a purchase or video unlock; after that, showLockView clears every slot instead
     * of setting one.
     */
    private boolean unlockAll = false;
    /**
     * One lock flag per option slot, and GlitchDynamicOptions reports slot 0. preSaving refuses
     * while any flag is true, and showOrRemoveLock shows the unlock panel while any flag is true.
     */
    private boolean [] locked = new boolean[]{false,false,false};
    /**
     * Holds the downscaled input bitmap so that a mask selection can pair it with the second mask
     * filter.
     */
    Bitmap sourceImage = null;

    //false to save, true to share
    private boolean share = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glitch);
        imageView = findViewById(R.id.imageView);
        SaveState saveState = new SaveState(this);
        // The stored last URI is used directly as a file path. If the file cannot be opened, the
        // activity finishes before any view or filter wiring happens.
        String uri = saveState.getLastUri();
        File file = new File(uri);
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(file);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        FileUtil.close(fis);
        // Caps the shorter side at 1080 and keeps the ratio. A 4000x3000 landscape becomes
        // 1440x1080, and a 3000x4000 portrait becomes 1080x1440. A square image takes the else
        // branch, so 2000x2000 becomes 1080x1080. Images whose shorter side is 1080 or less stay
        // as decoded.
        double width = bitmap.getWidth();
        double height = bitmap.getHeight();
        float imgRatio = (float) (width/height);
        if (width>height){
            if(height>1080){
                bitmap = Bitmap.createScaledBitmap(bitmap,(int)(1080.0*imgRatio),1080,false);
            }
        }else{
            if(width>1080){
                bitmap = Bitmap.createScaledBitmap(bitmap,1080,(int)(1080.0/imgRatio),false);
            }
        }



        sourceImage = bitmap;
        // The ratio comes from the original size, and scaling keeps it apart from integer
        // rounding.
        imageView.setRatio(imgRatio);

        imageView.setImage(bitmap);
        // GlitchFilters is created with this activity, and its group becomes the first filter
        // chain; every later callback changes this same gli instance.
        gli = new GlitchFilters(this);
        imageView.setFilter(gli.group);
        imageView.requestRender();

        // The helper classes look up views in the activity layout, so they must be created after
        // setContentView. GlitchDynamicOptions attaches its listeners only when prepareMenuOptions
        // is called.
        GlitchDynamicOptions dynamicOptions = new GlitchDynamicOptions(this, this);
        new DynamicMenuSelections(this);
        dynamicOptions.prepareMenuOptions();

        new GlitchColorOptions(this,this);
        new GlitchOverlayOptions(this,this);
        new GlitchMaskOptions(this,this);
        new GlitchBrightnessOptions(this,this);
        // Only a false condition unlocks; a true value leaves the lock flags as they are.
        new PurchaseItem(this, new PurchaseCallback() {
            @Override
            public void onChangeLock(boolean condition) {
                if(!condition){
                    unlockAll =true;
                    doUnlockAll();
                }
            }
        });
        new UnlockWithVideo(this,new UnlockWithVideoCallback() {
            @Override
            public void onUnlockedWithVideo() {
                unlockAll = true;
                doUnlockAll();
            }
        });


    }

    /**
     * Clears every slot and refreshes the unlock panel, which then hides.
     */
    private void doUnlockAll() {
        for(int i = 0;i<locked.length;i++){
            locked[i] = false;
        }
        showOrRemoveLock();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Save and share take the same permission path and differ only in the share flag.
        // Returning true marks every item as handled, including ids that are not listed.
        switch (id){
            case R.id.action_save:
                share = false;
                checkPermissionAndSave();
                break;
            case R.id.action_share:
                share = true;
                checkPermissionAndSave();
                break;
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
        }

        return true;
    }

    /**
     * Without the write permission it only sends a request and returns, and saving continues in
     * onRequestPermissionsResult. With the permission, saving starts at once.
     */
    private void checkPermissionAndSave() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_WRITE);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_WRITE);
            }
            return;
        }else{
            preSaving();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE:
                // An empty result array, as when the request is interrupted, counts as a refusal
                // and shows the error dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    preSaving();
                }else{
                    alertCantSave();
                }
        }
    }
    /**
     * Stops with a toast if any lock slot is still set. Otherwise it shows the loading overlay and
     * passes the share flag to DynamicSaver.
     */
    public void preSaving(){
        for (int i = 0;i<locked.length;i++){
            if(locked[i]){
                Toast.makeText(this,"Some Content is locked",Toast.LENGTH_LONG).show();
                return;
            }
        }

        findViewById(R.id.loadingsave).setVisibility(View.VISIBLE);
        DynamicSaver saver = new DynamicSaver(this);

        saver.save(share);
    }

    public void alertCantSave(){
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage("Cannot save if you don't allow to access storage")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNeutralButton("OK", null).show();
    }

    @Override
    public void onBackPressed() {
        // Back navigates up to the parent activity instead of just finishing this one.
        NavUtils.navigateUpFromSameTask(this);
    }

    //glitch brighness callbacks
    @Override
    public void onBrightnessChanged(int brightness) {
        // Progress is centred on 100: progress 150 gives 0.5, 100 gives 0, and 50 gives -0.5.
        gli.brightness= new GPUImageBrightnessFilter((float)(brightness-100)/100);
        gli.build();
        imageView.setFilter(gli.group);
        imageView.requestRender();
    }

    @Override
    public void onContrastChanged(int contrast) {
        // Progress is divided by 100, so progress 100 gives a contrast of 1.0 and 150 gives 1.5.
        gli.contrast = new GPUImageContrastFilter((float)contrast/100);
        gli.build();
        imageView.setFilter(gli.group);
        imageView.requestRender();
    }

    //glitch color options
    @Override
    public void onColorChanged(int color) {
        // Indices 0 to 5 go to GlitchColorFilters. Indices 6 to 8 are RGB tints that raise one
        // channel to 1.1 and lower the other two to 0.8: 6 is red, 7 blue and 8 green. Index 9 is
        // halftone and 10 is posterize. A value above 10 changes nothing and triggers no render.
        if(color<=5){
            GlitchColorFilters colorFilters = new GlitchColorFilters(this,color);
            gli.glitchColorFilters = colorFilters;
            gli.build();
            imageView.setFilter(gli.group);
            imageView.requestRender();
        }else if(color>=6 && color<=8){
            // The neutral filter is only a starting value; the range check above makes sure one of
            // the three cases replaces it.
            GPUImageRGBFilter filter = new GPUImageRGBFilter(1f,1f,1f);
            switch (color){
                case 6:
                    filter = new GPUImageRGBFilter(1.1f,0.8f,0.8f);
                    break;
                case 7:
                    filter = new GPUImageRGBFilter(0.8f,0.8f,1.1f);
                    break;
                case 8:
                    filter = new GPUImageRGBFilter(0.8f,1.1f,0.8f);
                    break;
                default:
                    break;
            }
            gli.glitchColorFilters = filter;
            gli.build();
            imageView.setFilter(gli.group);
            imageView.requestRender();
        }else if(color == 9){
            gli.glitchColorFilters = new GPUImageHalfToneFilter();
            gli.build();
            imageView.setFilter(this.gli.group);
            imageView.requestRender();
        }else if(color == 10){
            gli.glitchColorFilters = new GPUImagePosterizeFilter();
            gli.build();
            imageView.setFilter(this.gli.group);
            imageView.requestRender();
        }
    }

    //glitch dynamic callbacks
    @Override
    public void onDynamicOptionsChanged(String filterType, int seed, float rgbshift, float intensity, float thickness) {
        // The existing shift filter is updated in place rather than replaced, and then build() and
        // a render follow as in the other callbacks.
        gli.glitchRshiftFilters.changeParam(filterType,seed,rgbshift,intensity,thickness);
        gli.build();
        imageView.setFilter(gli.group);
        imageView.requestRender();
    }

    //glitch overlay callbacks
    @Override
    public void onOverlayOptionsChanged(int overlay) {

        InputStream is = null;
        // Values 1 to 15 pick a bundled overlay image. Any other value, such as 0, leaves the
        // stream null and removes the overlay.
        switch (overlay){
            case 1:
                is = this.getResources().openRawResource(R.raw.overlay1);
                break;
            case 2:
                is = this.getResources().openRawResource(R.raw.overlay2);
                break;
            case 3:
                is = this.getResources().openRawResource(R.raw.overlay3);
                break;
            case 4:
                is = this.getResources().openRawResource(R.raw.overlay4);
                break;
            case 5:
                is = this.getResources().openRawResource(R.raw.overlay5);
                break;
            case 6:
                is = this.getResources().openRawResource(R.raw.overlay6);
                break;
            case 7:
                is = this.getResources().openRawResource(R.raw.overlay7);
                break;
            case 8:
                is = this.getResources().openRawResource(R.raw.overlay8);
                break;
            case 9:
                is = this.getResources().openRawResource(R.raw.overlay9);
                break;
            case 10:
                is = this.getResources().openRawResource(R.raw.overlay10);
                break;
            case 11:
                is = this.getResources().openRawResource(R.raw.overlay11);
                break;
            case 12:
                is = this.getResources().openRawResource(R.raw.overlay12);
                break;
            case 13:
                is = this.getResources().openRawResource(R.raw.overlay13);
                break;
            case 14:
                is = this.getResources().openRawResource(R.raw.overlay14);
                break;
            case 15:
                is = this.getResources().openRawResource(R.raw.overlay15);
                break;
        }

        if (is != null) {
            gli.overlayFilter = new GlitchScreenFilters();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // The stream is closed right after decoding, since the filter keeps only the bitmap.
            FileUtil.close(is);
            gli.overlayFilter.setBitmap(bitmap);
        }else{
            gli.overlayFilter = null;
        }

        gli.build();
        imageView.setFilter(gli.group);
        imageView.requestRender();
    }

    @Override
    public void onAmountChanged(float amount) {
        // Amount changes are ignored while no overlay is selected. Otherwise the existing filter's
        // parameter is changed and only a render is requested, with no build() call.
        if(gli.overlayFilter == null){
            return;
        }
        gli.overlayFilter.changeParam(amount);
        imageView.requestRender();
    }

    //glitch mask
    @Override
    public void onMaskOptionsChanged(int mask) {
        InputStream is = null;
        // Uses the same numbering as overlays: 1 to 15 load a mask image, and any other value
        // clears both mask filters.
        switch (mask){
            case 1:
                is = this.getResources().openRawResource(R.raw.mask1);
                break;
            case 2:
                is = this.getResources().openRawResource(R.raw.mask2);
                break;
            case 3:
                is = this.getResources().openRawResource(R.raw.mask3);
                break;
            case 4:
                is = this.getResources().openRawResource(R.raw.mask4);
                break;
            case 5:
                is = this.getResources().openRawResource(R.raw.mask5);
                break;
            case 6:
                is = this.getResources().openRawResource(R.raw.mask6);
                break;
            case 7:
                is = this.getResources().openRawResource(R.raw.mask7);
                break;
            case 8:
                is = this.getResources().openRawResource(R.raw.mask8);
                break;
            case 9:
                is = this.getResources().openRawResource(R.raw.mask9);
                break;
            case 10:
                is = this.getResources().openRawResource(R.raw.mask10);
                break;
            case 11:
                is = this.getResources().openRawResource(R.raw.mask11);
                break;
            case 12:
                is = this.getResources().openRawResource(R.raw.mask12);
                break;
            case 13:
                is = this.getResources().openRawResource(R.raw.mask13);
                break;
            case 14:
                is = this.getResources().openRawResource(R.raw.mask14);
                break;
            case 15:
                is = this.getResources().openRawResource(R.raw.mask15);
                break;
        }

        if (is != null) {
            gli.maskFilters = new GlitchMaskFilters();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            FileUtil.close(is);
            gli.maskFilters.setBitmap(bitmap);

            // The second mask filter always gets the downscaled source bitmap, so the mask is
            // paired with the unfiltered input.
            gli.maskFilters2 = new GlitchMaskFilters2();
            gli.maskFilters2.setBitmap(sourceImage);
        }else{
            gli.maskFilters2 = null;
            gli.maskFilters = null;
        }

        gli.build();
        imageView.setFilter(gli.group);
        imageView.requestRender();
    }

    @Override
    public void removeLockView(int optionNumber) {
        // optionNumber must be 0 to 2, the size of locked, or the array access throws.
        locked[optionNumber] = false;
        showOrRemoveLock();
    }

    @Override
    public void showLockView(int optionNumber) {
        // Once unlockAll is set, a request to show a lock clears all slots instead.
        if(unlockAll){
            doUnlockAll();
        }else{
            locked[optionNumber] = true;
            showOrRemoveLock();
        }
    }

    public void showOrRemoveLock(){
        // The panel stays visible while at least one slot is locked and is removed when none are.
        for (int i = 0;i<locked.length;i++){
            if(locked[i]){
                findViewById(R.id.unlockDiv).setVisibility(View.VISIBLE);
                return;
            }
        }

        findViewById(R.id.unlockDiv).setVisibility(View.GONE);
        return;
    }

}

/*
 * Blends the last saved photo with an overlay image on the GPU, letting the user pick the overlay,
 * the blend mode and its opacity before saving. BlendOptions builds the overlay cards and the
 * slider and calls back here. A numbered card loads a bundled raw image, the last card asks for
 * gallery access and uses a picked file, and the slider sets the opacity. Each overlay or spinner
 * change goes through blendImage, which builds a fresh filter from the spinner's text and the
 * stored opacity. The permission helpers come from the PermissionRequest superclass, and OK saves
 * the rendered result through SavingTemp.
 */
package com.norvonia.glitchapp.blendmenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.norvonia.glitchapp.GpuFilter.BlendColor;
import com.norvonia.glitchapp.GpuFilter.BlendColorBurn;
import com.norvonia.glitchapp.GpuFilter.BlendColorDodge;
import com.norvonia.glitchapp.GpuFilter.BlendDarken;
import com.norvonia.glitchapp.GpuFilter.BlendDifference;
import com.norvonia.glitchapp.GpuFilter.BlendDivide;
import com.norvonia.glitchapp.GpuFilter.BlendExclusion;
import com.norvonia.glitchapp.GpuFilter.BlendFilter;
import com.norvonia.glitchapp.GpuFilter.BlendHardLight;
import com.norvonia.glitchapp.GpuFilter.BlendHue;
import com.norvonia.glitchapp.GpuFilter.BlendLighten;
import com.norvonia.glitchapp.GpuFilter.BlendLinearBurn;
import com.norvonia.glitchapp.GpuFilter.BlendLinearDodge;
import com.norvonia.glitchapp.GpuFilter.BlendLuminosity;
import com.norvonia.glitchapp.GpuFilter.BlendMultiply;
import com.norvonia.glitchapp.GpuFilter.BlendOverlay;
import com.norvonia.glitchapp.GpuFilter.BlendSaturation;
import com.norvonia.glitchapp.GpuFilter.BlendScreen;
import com.norvonia.glitchapp.GpuFilter.BlendSoftLight;
import com.norvonia.glitchapp.GpuFilter.BlendSubstract;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.permission.OnPermissionResult;
import com.norvonia.glitchapp.permission.PermissionRequest;
import com.norvonia.glitchapp.unlockdialog.UnlockUtility;
import com.norvonia.glitchapp.util.FileUtil;
import com.norvonia.glitchapp.util.SaveState;
import com.norvonia.glitchapp.util.SavingTemp;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class BlendActivity extends PermissionRequest implements BlendOptionCallback, OnPermissionResult {
    private Bitmap src,srcBlend;
    private GPUImageView imageView;
    private String blendType = "overlay";
    /**
     * Kept apart from the filter so that an opacity chosen before any overlay, or before the mode
     * changes, is applied to the next filter blendImage builds.
     */
    private float opacity = 1f;
    /**
     * Stays null until the first overlay is blended; onAmountChanged checks for this.
     */
    private BlendFilter filter;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend);

        String uri = new SaveState(this).getLastUri();
        File photoFile = new File(uri);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        src = BitmapFactory.decodeFile(photoFile.getAbsolutePath(),bmOptions);

        imageView = findViewById(R.id.blendImageView);
        imageView.setImage(src);
        // Until an overlay is chosen, the photo is shown without any filter.
        imageView.requestRender();

        // The constructor wires the cards and the opacity slider in the current layout to this
        // activity's callbacks; no reference to it is kept.
        new BlendOptions(BlendActivity.this,BlendActivity.this);

        Spinner spinner = findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching the mode rebuilds the filter with the overlay already chosen; with no
                // overlay yet, blendImage returns and nothing changes.
                blendImage(srcBlend);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Save goes through the inherited permission check with this activity as the listener and
        // ends in onAllowedPermissionResultSave.
        findViewById(R.id.image_ok).setOnClickListener(v -> checkPermissionAndSaveGallery(BlendActivity.this, BlendActivity.this));

        findViewById(R.id.image_cancel).setOnClickListener(v -> startActivity(new Intent(BlendActivity.this,EditActivity.class)));
    }

    @Override
    public void showLockView(int position) {
        // The position is ignored, so every locked card opens the same unlock dialog.
        UnlockUtility.showUnlockDialog(this);
    }

    @Override
    public void removeLockView(int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any unlock dialog still open is closed each time the screen comes back to the
        // foreground.
        UnlockUtility.hideUnlockDialog(this);
    }

    @Override
    public void applyChangeBlend(int position) {
        // Positions 1 to 15 map to the raw resources overlay1 to overlay15; any other position
        // leaves the stream null, and the method returns without change.
        InputStream istr = null;
        switch (position){
            case 1 : istr = this.getResources().openRawResource(R.raw.overlay1);
                break;
            case 2 : istr = this.getResources().openRawResource(R.raw.overlay2);
                break;
            case 3 : istr = this.getResources().openRawResource(R.raw.overlay3);
                break;
            case 4 : istr = this.getResources().openRawResource(R.raw.overlay4);
                break;
            case 5 : istr = this.getResources().openRawResource(R.raw.overlay5);
                break;
            case 6 : istr = this.getResources().openRawResource(R.raw.overlay6);
                break;
            case 7 : istr = this.getResources().openRawResource(R.raw.overlay7);
                break;
            case 8 : istr = this.getResources().openRawResource(R.raw.overlay8);
                break;
            case 9 : istr = this.getResources().openRawResource(R.raw.overlay9);
                break;
            case 10 : istr = this.getResources().openRawResource(R.raw.overlay10);
                break;
            case 11 : istr = this.getResources().openRawResource(R.raw.overlay11);
                break;
            case 12 : istr = this.getResources().openRawResource(R.raw.overlay12);
                break;
            case 13 : istr = this.getResources().openRawResource(R.raw.overlay13);
                break;
            case 14 : istr = this.getResources().openRawResource(R.raw.overlay14);
                break;
            case 15 : istr = this.getResources().openRawResource(R.raw.overlay15);
                break;
        }
        if (istr == null)
            return;
        srcBlend = BitmapFactory.decodeStream(istr);
        // The stream is closed once it is decoded, because the bitmap no longer needs it.
        FileUtil.close(istr);
        // srcBlend is kept so that a later spinner change can blend the same overlay again.
        blendImage(srcBlend);
    }

    public void blendImage(Bitmap overlay) {
        if (overlay == null)
            return;

        Spinner spinner = findViewById(R.id.spinner);
        // The mode comes from the spinner's visible text, so the strings below must match the
        // spinner entries exactly.
        String blendType = spinner.getSelectedItem().toString();
        // Overlay is the fallback: a name that matches none of the branches below keeps this
        // filter.
        filter = new BlendOverlay();
        if(blendType.equals("overlay")){
            filter = new BlendOverlay();
        }else if(blendType.equals("screen")){
            filter = new BlendScreen();
        }else if(blendType.equals("color")){
            filter = new BlendColor();
        }else if(blendType.equals("color burn")){
            filter = new BlendColorBurn();
        }else if(blendType.equals("color dodge")){
            filter = new BlendColorDodge();
        }else if(blendType.equals("darken")){
            filter = new BlendDarken();
        }else if(blendType.equals("difference")){
            filter = new BlendDifference();
        }else if(blendType.equals("divide")){
            filter = new BlendDivide();
        }else if(blendType.equals("exclusion")){
            filter = new BlendExclusion();
        }else if(blendType.equals("hard light")){
            filter = new BlendHardLight();
        }else if(blendType.equals("hue")){
            filter = new BlendHue();
        }else if(blendType.equals("lighten")){
            filter = new BlendLighten();
        }else if(blendType.equals("linear burn")){
            filter = new BlendLinearBurn();
        }else if(blendType.equals("linear dodge")){
            filter = new BlendLinearDodge();
        }else if(blendType.equals("luminosity")){
            filter = new BlendLuminosity();
        }else if(blendType.equals("multiply")){
            filter = new BlendMultiply();
        }else if(blendType.equals("saturation")){
            filter = new BlendSaturation();
        }else if(blendType.equals("soft light")){
            filter = new BlendSoftLight();
        }else if(blendType.equals("substract")){
            filter = new BlendSubstract();
        }

        // A new filter instance is built on each call, so the overlay bitmap and the remembered
        // opacity must be applied again here.
        filter.setBitmap(overlay);
        filter.setOpacity(opacity);
        imageView.setFilter(filter);
        imageView.requestRender();
    }

    @Override
    public void onAmountChanged(float amount) {
        // The value is stored first so it survives even when no filter exists yet.
        opacity = amount;
        if(filter == null)
            return;
        filter.setOpacity(amount);
        // Slider progress 50 arrives as 0.5 and takes effect on the next draw.
        imageView.requestRender();
    }

    @Override
    public void applyCustomBlend() {
        // Reached only from the unlocked last card; once gallery permission is granted, EasyImage
        // opens the picker and its answer arrives in onActivityResult.
        checkPermissionOpenGallery(this, new OnPermissionResult() {
            @Override
            public void onAllowedPermissionResultSave() {

            }

            @Override
            public void onDeniedPermissionResultSave() {

            }

            @Override
            public void onAllowedPermissionResultOpen(int requestCode) {
                EasyImage.openGallery(BlendActivity.this,0);
            }

            @Override
            public void onAllowedPermissionResultOpenCamera(int requestCode) {

            }

            @Override
            public void onDeniedPermissionResultOpen() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage decides whether this result belongs to it and turns it into picked files, an
        // error or a cancel.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(@NonNull List<File> files, EasyImage.ImageSource source, int type) {
                // Only the first picked file is used as the overlay.
                onPhotosReturned(files.get(0));
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Remove the taken photo if the camera capture was canceled
                if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(BlendActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    private void onPhotosReturned(File photoFile) {
        // The file is decoded with default options, unlike the base photo, which is forced to
        // ARGB_8888.
        srcBlend = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        blendImage(srcBlend);
    }

    @Override
    public void onAllowedPermissionResultSave() {
        // The filtered rendering, not the original src, is what gets saved.
        new SavingTemp().doSaveTemp(BlendActivity.this, imageView.getGPUImage().getBitmapWithFilterApplied());
    }

    @Override
    public void onDeniedPermissionResultSave() {

    }

    @Override
    public void onAllowedPermissionResultOpen(int requestCode) {

    }

    @Override
    public void onAllowedPermissionResultOpenCamera(int requestCode) {

    }

    @Override
    public void onDeniedPermissionResultOpen() {

    }
}

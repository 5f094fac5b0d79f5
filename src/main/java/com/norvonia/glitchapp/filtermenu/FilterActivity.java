/*
 * Previews the current image under tone-curve filters and saves the filtered result as the new
 * temp image. onCreate loads the file named by SaveState, sizes the view to its aspect ratio and
 * starts with grayscale plus the dt_1 curve. FilterOptions builds the thumbnail strip and calls
 * back onFilterChange or onVintageFilterChange with the tapped index. Each call replaces the whole
 * filter on the view, so choices never stack. The OK button asks for storage through the inherited
 * permission check; when allowed, the bitmap is rendered with the current filter and handed to
 * SavingTemp.
 */
package com.norvonia.glitchapp.filtermenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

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
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class FilterActivity extends PermissionRequest implements FilterOptionsCallback, OnPermissionResult {

    /**
     * Holds the image together with its current filter; saving reads the rendered result from
     * here.
     */
    private GPUImageView gpuImageView;
    private File normalFile;
    private boolean share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        gpuImageView = findViewById(R.id.imageView);
        SaveState saveState = new SaveState(this);
        String pictureUri = saveState.getLastUri();
        normalFile = new File(pictureUri);
        InputStream is = null;
        try {
            is = new FileInputStream(normalFile);
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "file not found", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Bitmap bmp = BitmapFactory.decodeStream(is);
        FileUtil.close(is);
        // The width is cast to double before dividing, so a 4000 by 3000 image gives 1.333 rather
        // than the integer 1.
        double ratio = (double) bmp.getWidth() / bmp.getHeight();
        gpuImageView.setRatio((float) ratio);
        gpuImageView.setImage(bmp);
        //set default filter
        int id = getResources().getIdentifier("dt_" + 1, "raw", getPackageName());
        // The curve file is looked up by name at runtime; getIdentifier gives 0 when no raw
        // resource has that name, and openRawResource then throws.
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        filter.setFromCurveFileInputStream(getResources().openRawResource(id));

        // A filter group runs its filters in the order they are added, so the curve is applied to
        // an image already turned gray.
        GPUImageGrayscaleFilter grayscaleFilter = new GPUImageGrayscaleFilter();
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(grayscaleFilter);
        group.addFilter(filter);
        gpuImageView.setFilter(group);
        gpuImageView.requestRender();

        // The constructor fills the thumbnail strip and wires the tabs at once, so it needs the
        // content view set above; its click listeners keep it alive.
        FilterOptions filterOptions = new FilterOptions(this, this);

        //Button okay
        findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is both the requester and the callback, so an allowed request ends
                // in onAllowedPermissionResultSave.
                checkPermissionAndSaveGallery(FilterActivity.this, FilterActivity.this);
            }
        });

        //Button cancel
        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the edit screen without saving, so the temp image keeps no filter.
                Intent i = new Intent(FilterActivity.this, EditActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, which is never called, with a jump to the edit screen,
        // again without saving.
        Intent i = new Intent(FilterActivity.this, EditActivity.class);
        startActivity(i);
    }

    @Override
    public void onFilterChange(final int filterIndex) {
        // Index 0 is the card labelled normal; a plain GPUImageFilter passes the image through
        // unchanged.
        if (filterIndex == 0) {
            gpuImageView.setFilter(new GPUImageFilter());
            gpuImageView.requestRender();
            return;
        }

        //set default filter
        int id = getResources().getIdentifier("dt_" + 1, "raw", getPackageName());
        // The curve starts as dt_1, so an index above 18 keeps the dt_1 look.
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        filter.setFromCurveFileInputStream(getResources().openRawResource(id));

        //check to find selected filter
        for (int i = 1; i <= 18; i++) {
            // Index 5, for example, loads dt_5 over the default curve; the loop only accepts 1 to
            // 18, matching the duotone cards.
            if (filterIndex == i) {
                id = getResources().getIdentifier("dt_" + i, "raw", getPackageName());
                filter.setFromCurveFileInputStream(getResources().openRawResource(id));
                break;
            }
        }

        GPUImageGrayscaleFilter grayscaleFilter = new GPUImageGrayscaleFilter();
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(grayscaleFilter);
        group.addFilter(filter);
        gpuImageView.setFilter(group);
        gpuImageView.requestRender();
    }

    @Override
    public void onVintageFilterChange(int vintageFilterIndex) {
        if (vintageFilterIndex == 0) {
            gpuImageView.setFilter(new GPUImageFilter());
            gpuImageView.requestRender();
            return;
        }
        GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
        // Saturation 1.0 leaves colours as they are, so 0.5 halves them before the curve.
        saturationFilter.setSaturation(0.5f);

        GPUImageFilterGroup group = new GPUImageFilterGroup();

        //set default filter
        int id = getResources().getIdentifier("vi_" + 1, "raw", getPackageName());
        // Starts as vi_1, so an index outside 1 to 9 keeps that curve.
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        filter.setFromCurveFileInputStream(getResources().openRawResource(id));

        //check to find selected filter
        for (int i = 1; i <= 9; i++) {
            // Index 3, for example, loads vi_3, matching the card labelled VI-3.
            if (vintageFilterIndex == i) {
                id = getResources().getIdentifier("vi_" + i, "raw", getPackageName());
                filter.setFromCurveFileInputStream(getResources().openRawResource(id));
                break;
            }
        }

        // The vintage chain runs desaturation, then the curve, then the vignette, in that order.
        group.addFilter(saturationFilter);
        group.addFilter(filter);

        GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
        // The vignette is centred at the middle of the image, in coordinates running from 0 to 1,
        // and darkens toward gray.
        vignetteFilter.setVignetteCenter(new PointF(0.5f, 0.5f));
        vignetteFilter.setVignetteColor(new float[]{0.5f, 0.5f, 0.5f});
        group.addFilter(vignetteFilter);

        gpuImageView.setFilter(group);
        gpuImageView.requestRender();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up goes to the parent screen; the save and share items only set the flag and
                // start no save.
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.action_save:
                share = false;

                break;
            case R.id.action_share:
                share = true;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onAllowedPermissionResultSave() {
        SavingTemp savingTemp = new SavingTemp();
        // Renders the image with whichever filter is set at that moment and stores that bitmap as
        // the new temp image.
        savingTemp.doSaveTemp(this, gpuImageView.getGPUImage().getBitmapWithFilterApplied());
    }

    /**
     * No other permission result needs handling here.
     */
    @Override
    public void onAllowedPermissionResultOpen(int requestCode) {

    }

    @Override
    public void onAllowedPermissionResultOpenCamera(int requestCode) {

    }

    @Override
    public void onDeniedPermissionResultOpen() {

    }

    @Override
    public void onDeniedPermissionResultSave() {

    }

    /**
     * FilterOptions offers no glitch list, so this index callback has nothing to do.
     */
    @Override
    public void onGlitchFilterChange(int glitchFilterIndex) {

    }
}

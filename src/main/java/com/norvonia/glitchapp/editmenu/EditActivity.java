/*
 * Loads the image whose path SaveState holds, shows it in a GPUImageView and opens each editing
 * tool from there. On load it reads the EXIF orientation. A rotated photo is turned upright in
 * memory and, once storage is allowed, written out by SavingTemp and shown instead. Before any
 * tool screen starts, saveLastImage writes the current path back to SaveState, which is how the
 * next screen finds the image. Save and share both pass through PermissionRequest, decode the file
 * again from disk and store a copy with FileUtil; share then offers that copy in a chooser.
 */
package com.norvonia.glitchapp.editmenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.addtextmenu.TextActivity;
import com.norvonia.glitchapp.adjustmenu.AdjustActivity;
import com.norvonia.glitchapp.ads.AdmobConfig;
import com.norvonia.glitchapp.blendmenu.BlendActivity;
import com.norvonia.glitchapp.cropmenu.CropActivity;
import com.norvonia.glitchapp.filtermenu.FilterActivity;
import com.norvonia.glitchapp.homemenu.HomeActivity;
import com.norvonia.glitchapp.permission.OnPermissionResult;
import com.norvonia.glitchapp.permission.PermissionRequest;
import com.norvonia.glitchapp.rgbshiftmenu.RgbShiftActivity;
import com.norvonia.glitchapp.scattermenu.ScatterActivity;
import com.norvonia.glitchapp.util.BitmapUtil;
import com.norvonia.glitchapp.util.FileUtil;
import com.norvonia.glitchapp.util.SaveState;
import com.norvonia.glitchapp.util.SavingTemp;
import com.norvonia.glitchapp.vhsmenu.VhsActivity;
import com.norvonia.glitchapp.wavemenu.WaveActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EditActivity extends AppCompatActivity implements OnPermissionResult {

    /**
     * Path of the image being edited, taken from SaveState in onCreate; save, share and
     * saveLastImage all read this file rather than the bitmap in memory.
     */
    File src;
    /**
     * Decoded image, replaced by its rotated copy when the EXIF tag asks for a turn; only
     * onAllowedPermissionResultSave writes it out.
     */
    private Bitmap bmp;
    /** Asks for storage; the system's answer reaches this screen, which hands it on. */
    private final PermissionRequest permissionRequest = new PermissionRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // Rotation in degrees taken from the EXIF tag: 0, 90, 180 or 270, where 0 skips the
        // rotate-and-save step below.
        int oldOrientation = 0;

        // Get the picture path stored by the previous screen
        SaveState saveState = new SaveState(this);
        String pictureUri = saveState.getLastUri();

        src = new File(pictureUri);
        InputStream is = null;
        // A missing file shows a toast and ends the screen; the return keeps the rest of onCreate
        // from running without a stream.
        try {
            is = new FileInputStream(src);
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "file not found", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Generate a bitmap out of the file input stream
        bmp = BitmapFactory.decodeStream(is);
        // The stream is closed straight after decoding, since only the bitmap is used from here
        // on.
        FileUtil.close(is);
        ExifInterface ei;
        try {
            ei = new ExifInterface(saveState.getLastUri());
            // A photo with no orientation tag reads as ORIENTATION_NORMAL, so it keeps 0 and is
            // not rotated.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    oldOrientation = 90;
                    System.out.println("ORIENTATION_90");
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    oldOrientation = 180;
                    System.out.println("ORIENTATION_180");
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    oldOrientation = 270;
                    System.out.println("ORIENTATION_270");
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                    System.out.println("ORIENTATION_normal");
                    break;
                // Any other tag value, such as a mirrored one, also leaves the rotation at 0.
                default:
                    break;
            }

        } catch (IOException e1) {
            // If the EXIF data cannot be read, the rotation stays 0 and the image is shown as
            // stored.
            e1.printStackTrace();
        }


        GPUImageView img = findViewById(R.id.imageView2);
        // The view first shows the file exactly as stored; a rotated copy only replaces it after
        // the permission step below.
        img.setImage(src);

        // Rotated images are stored upright as the new temp image
        if (oldOrientation != 0) {
            // A tag of ORIENTATION_ROTATE_90, for example, sets 90 here, which is passed to
            // BitmapUtil.RotateBitmap along with the bitmap.
            bmp = BitmapUtil.RotateBitmap(bmp, oldOrientation);
            // This activity is the callback, so an allowed request ends in
            // onAllowedPermissionResultSave, which stores the rotated bitmap and shows it.
            permissionRequest.checkPermissionAndSaveGallery(this, this);
        }


        //-- BUTTON --//
        ImageButton cancel = findViewById(R.id.cancel);

        // Cancel Button
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the home screen.
                Intent i = new Intent(EditActivity.this, HomeActivity.class);
                startActivity(i);
            }
        });

        //-- MAIN TOOL --//
        findViewById(R.id.toolcont_1).setOnClickListener(view -> gotoRgbShift());

        // Each tool container runs a goto method, which stores the path before starting that
        // tool's screen.
        findViewById(R.id.toolcont_2).setOnClickListener(view -> gotoScatter());

        findViewById(R.id.toolcont_3).setOnClickListener(view -> gotoWave());

        findViewById(R.id.toolcont_4).setOnClickListener(view -> gotoOverlay());

        findViewById(R.id.toolcont_5).setOnClickListener(view -> gotoVhs());

        findViewById(R.id.toolcont1).setOnClickListener(view -> gotoCrop());

        findViewById(R.id.toolcont2).setOnClickListener(view -> gotoFilter());

        findViewById(R.id.toolcont3).setOnClickListener(view -> gotoText());

        findViewById(R.id.toolcont4).setOnClickListener(view -> gotoSticker());

        findViewById(R.id.toolcont5).setOnClickListener(view -> gotoAdjust());

        //-- SAVER OPTION --//
        findViewById(R.id.image_save).setOnClickListener(view -> saveImage(false));
        // Save and share share one path; the flag only decides whether the stored copy is then
        // sent to a chooser.
        findViewById(R.id.image_share).setOnClickListener(view -> saveImage(true));

        // The ad helper is given this activity as its context before it is asked to show ads.
        AdmobConfig.setCtx(this);
        AdmobConfig.showAds();
    }

    /**
     * Only the save-allowed branch of this callback acts; a denied request leaves the image
     * unsaved and shows nothing.
     */
    private void saveImage(boolean share) {
        permissionRequest.checkPermissionAndSaveGallery(EditActivity.this, new OnPermissionResult() {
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
            public void onAllowedPermissionResultSave() {
                try {
                    // Decodes the file on disk again, so what gets saved is the current temp image
                    // at src, not the bitmap held in memory.
                    Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
                    // The returned path names the stored copy, and share sends that copy rather
                    // than the temp file.
                    String path = FileUtil.storeImageToSave(EditActivity.this, bitmap);
                    Toast.makeText(EditActivity.this, "Image saved in Glitch folder", Toast.LENGTH_LONG).show();
                    if (share) {
                        File filePath = new File(path);
                        doShare(filePath);
                    }
                } catch (IOException e) {
                    // A failed store reports the exception message in a toast, and no share
                    // follows.
                    Toast.makeText(EditActivity.this, "failed to save image " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDeniedPermissionResultSave() {

            }
        });
    }

    /**
     * Wraps the stored copy in a content URI on Android N and later, where passing a plain file
     * URI to another app throws; the authority must match the provider declared in the manifest.
     */
    private void doShare(File path) {
        //Set the URI in different ways depending on the android version.
        Uri share = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.norvonia.glitchapp.fileprovider", path)
                : Uri.fromFile(path);

        //Create the intent
        Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
        //Make the type to share images only
        shareImageIntent.setType("image/*");
        //Set the URI for the share image
        shareImageIntent.putExtra(Intent.EXTRA_STREAM, share);
        // The chooser lets the user pick the receiving app each time.
        startActivity(Intent.createChooser(shareImageIntent, "Share via"));
    }

    /**
     * Writes the current path back to SaveState, because each tool screen, as FilterActivity does,
     * reads its image from SaveState.getLastUri.
     */
    public void saveLastImage() {
        String pictureUri = src.getAbsolutePath();
        SaveState saveState = new SaveState(this);
        saveState.saveLastUri(pictureUri);
    }

    //-- MAIN TOOL's FUNCTION --//
    public void gotoRgbShift() {
        // Every tool entry stores the path first, so the tool opens this image.
        saveLastImage();
        startActivity(new Intent(EditActivity.this, RgbShiftActivity.class));
    }

    public void gotoScatter() {
        saveLastImage();
        startActivity(new Intent(EditActivity.this, ScatterActivity.class));
    }

    public void gotoWave() {
        saveLastImage();
        startActivity(new Intent(EditActivity.this, WaveActivity.class));
    }

    public void gotoOverlay() {
        saveLastImage();
        startActivity(new Intent(EditActivity.this, BlendActivity.class));
    }

    public void gotoVhs() {
        saveLastImage();
        startActivity(new Intent(EditActivity.this, VhsActivity.class));
    }

    public void gotoCrop() {
        saveLastImage();
        startActivity(new Intent(EditActivity.this, CropActivity.class));
    }

    private void gotoFilter() {
        saveLastImage();
        startActivity(new Intent(EditActivity.this, FilterActivity.class));
    }

    private void gotoText() {
        saveLastImage();
        startActivity(new Intent(EditActivity.this, TextActivity.class));
    }

    private void gotoSticker() {
        saveLastImage();
        startActivity(new Intent(EditActivity.this, TextActivity.class));
    }

    private void gotoAdjust() {
        saveLastImage();
        startActivity(new Intent(EditActivity.this, AdjustActivity.class));
    }

    @Override
    public void onAllowedPermissionResultSave() {
        // Reached after the rotation step in onCreate asks for storage: the upright bitmap is
        // saved as the new temp image and then shown in place of the file.
        SavingTemp savingTemp = new SavingTemp();
        savingTemp.doSaveTemp(this, bmp);
        GPUImageView img = findViewById(R.id.imageView2);
        img.setImage(bmp);
    }

    /**
     * Open, camera and denied results need no action on this screen.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then the result goes on to PermissionRequest, which calls the matching
        // OnPermissionResult method.
        permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

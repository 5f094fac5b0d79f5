/*
 * Writes the GPUImageView's filtered bitmap as a JPEG into the Glitch folder on external storage,
 * and can then open a share chooser. The entry point is save(share): it stores the flag and runs
 * preSaving. If locked is set, preSaving shows an alert; if a file with the current name exists,
 * it asks whether to replace it or create a new one; otherwise it saves directly. The name is
 * fixed at construction, so a second save from the same instance reaches the replace dialog. The
 * Context must be an Activity holding the imageView and loadingsave views.
 */
package com.norvonia.glitchapp.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class DynamicSaver implements GPUImageView.OnPictureSavedListener {
    /**
     * Base name without extension; set at construction and regenerated only when the user picks
     * CREATE NEW.
     */
    private String image_name = "";
    /**
     * Checked first by preSaving; starts false.
     */
    private boolean locked = false;
    private int REQUEST_PERMISSION_WRITE = 1990;
    private Context context;
    /**
     * Set by each save call and read by doSaving only after the file is written.
     */
    private boolean share;

    public DynamicSaver(Context context){
        image_name = generateImageName();
        this.context = context;
    }

    private String generateImageName(){
        Date date = new Date();
        // The timestamp has second resolution, in the default time zone, giving "GLITCH_" plus
        // fourteen digits. Two names made within the same second are equal.
        String strDate = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        return "GLITCH_"+strDate;
    }

    public void preSaving(){
        if(locked){
            alertlock();
        } else{
            if(fileExist(this.image_name)){
                dialogReplace();
            } else{
                doSaving();
            }
        }
    }

    public void doSaving(){
        /* Create image file */
        Bitmap bitmap = ((GPUImageView)((Activity)this.context).findViewById(R.id.imageView)).getGPUImage().getBitmapWithFilterApplied();
        String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();
        File file = new File(pathToExternalStorage+"/Glitch/");
        file.mkdirs();
        String fileNameWithExt = image_name+".jpg";
        File imageFile = new File(file,fileNameWithExt);
        // Reached after the user chose REPLACE, or when a file appeared after the check; the old
        // file is removed before writing.
        if(imageFile.exists()){
            imageFile.delete();
        }
        FileOutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(imageFile);
            // JPEG at quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            // Adds the new file to the media index so galleries can list it; the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(this.context, new String[] { imageFile.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            Toast.makeText(this.context, "Image saved in Glitch folder", Toast.LENGTH_LONG).show();
            ((Activity)this.context).findViewById(R.id.loadingsave).setVisibility(View.GONE);
            // Sharing runs only after the write succeeds. A failed write lands in the catch, which
            // says so and hides the loading view instead.
            if(share) {
                doShare(imageFile);
            }
        } catch (Exception e){
            e.printStackTrace();
            FileUtil.close(outputStream);
            Toast.makeText(this.context, "failed to save image " + e.getMessage(), Toast.LENGTH_LONG).show();
            ((Activity)this.context).findViewById(R.id.loadingsave).setVisibility(View.GONE);
        }
    }

    private void doShare(File imageFile) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this.context, "com.norvonia.glitchapp.fileprovider",imageFile );
        } else {
            uri = Uri.fromFile(imageFile);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, "I just create amazing image using Onetap Glitch - Photo editor. Download now on Google Playstore: https://glitch-app.example/download");
        ((Activity)this.context).startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * true keeps the current name so doSaving overwrites it; false picks a fresh timestamp name
     * first.
     */
    private void saveAfterDialog(boolean replace){
        if(!replace)
            this.image_name = generateImageName();
        doSaving();
    }


    /**
     * Entry point for both plain save and save-then-share; the flag persists until the next call.
     */
    public void save(boolean share){
        this.share = share;
        preSaving();
    }

    /**
     * Uses the same folder and ".jpg" naming as doSaving, and creates the folder as a side effect.
     */
    private boolean fileExist(String image_name) {
        String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();
        File file = new File(pathToExternalStorage+"/Glitch/");
        file.mkdirs();
        String fileNameWithExt = image_name+".jpg";
        File imageFile = new File(file,fileNameWithExt);
        if(imageFile.exists()){
            return true;
        } else{
            return false;
        }
    }

    public void dialogReplace() {
        AlertDialog.Builder builder;
        // The Material alert theme is used only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this.context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this.context);
        }
        builder.setTitle("Replace File")
                .setMessage("File already exist. Replace or create new?")
                .setPositiveButton("REPLACE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveAfterDialog(true);
                    }
                })
                .setNegativeButton("CREATE NEW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveAfterDialog(false);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public void alertlock(){
        new AlertDialog.Builder(this.context)
                .setTitle("Locked")
                .setMessage("This content is locked")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNeutralButton("OK",null)
                .show();
    }

    @Override
    public void onPictureSaved(Uri uri) {
        Toast.makeText(this.context, "saved", Toast.LENGTH_LONG).show();
    }
}

/*
 * Lists image files from two places: the Glitch folder under the external storage root, and the
 * MediaStore image table filtered to paths inside a DCIM folder. Both methods are static and take
 * an Activity. getAllImagesGlitch ignores it, and getAllImages uses its content resolver for the
 * query.
 */
package com.norvonia.glitchapp.gallerymenu;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DcimImageLister {
    public static File[] getAllImagesGlitch(Activity act){
        String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();
        File file = new File(pathToExternalStorage+"/Glitch/");
        // mkdirs creates the folder on first use so the isDirectory check can pass; listFiles can
        // still return null if the directory cannot be read.
        file.mkdirs();
        if (file.isDirectory()){
            File dirImages = new File(pathToExternalStorage+"/Glitch/");
            return dirImages.listFiles();
        }
        // Reached only when the path is not a directory after mkdirs, so callers must handle null.
        return null;
    }
    public static File[] getAllImages(Activity act)
    {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID };


        Cursor cursor = act.getContentResolver().query(uri,
                projection,
                null, null,
                MediaStore.Images.Media.DATE_TAKEN +" DESC");
        List<File> images = new ArrayList<>();

        // Rows arrive newest first by DATE_TAKEN; only rows whose DATA path contains "/DCIM/" are
        // kept, so the result keeps that order.
        for(int i = 0; i < cursor.getCount(); i++)
        {
            cursor.moveToPosition(i);
            int dataColumnIndex =
                    cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (cursor.getString(dataColumnIndex).contains("/DCIM/")) {
                        images.add(new File(cursor.getString(dataColumnIndex)));
                    }
        }
        cursor.close();
        return images.toArray(new File[images.size()]);
    }
}

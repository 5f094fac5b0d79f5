/*
 * Writes bitmaps to disk as JPEG and returns the absolute path. One method writes a temporary copy
 * to the app cache under a random name. The other writes a dated file to a Glitch folder on
 * external storage and has the media scanner index it so galleries can list it. A helper closes
 * streams quietly.
 */
package com.norvonia.glitchapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class FileUtil {
    // save to cache first
    public static String storeImage(Context c, Bitmap image) throws IOException {
        // A random UUID name keeps successive cache copies from overwriting each other; the name
        // has no extension.
        File pictureFile = new File(c.getCacheDir(), UUID.randomUUID().toString());
        Integer counter = 0;
        String name = Uri.fromFile(pictureFile).getPath();

        pictureFile = new File(name);

        FileOutputStream pictureOutputStream = new FileOutputStream(pictureFile);
        image.compress(Bitmap.CompressFormat.JPEG,85, pictureOutputStream);
        pictureOutputStream.flush();
        pictureOutputStream.close();
        return pictureFile.getAbsolutePath();
    }

    public static String storeImageToSave(Context c, Bitmap image) throws IOException{
        String file_path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(file_path+"/Glitch/");

        dir.mkdirs();

        // Names look like GLITCH_ followed by fourteen digits for year, month, day, hour, minute
        // and second, so two saves within the same second get the same name.
        String fileName = generateImageName() + ".jpg";
        File file = new File (dir, fileName);

        // In that case the earlier file is deleted and the later save replaces it.
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

            MediaScannerConnection.scanFile(c, new String[] { file.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a runtime exception, reaches the caller as an IOException
            // that keeps the original as its cause.
            throw new IOException(e.getMessage(), e);
        }

        return file.getAbsolutePath();
    }

    /**
     * Closes a stream that has been read; null, as from a file that could not be opened, is skipped.
     */
    public static void close(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String generateImageName() {
        Date date = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String datetime = format.format(date);
        return "GLITCH" + "_" + datetime;
    }
}

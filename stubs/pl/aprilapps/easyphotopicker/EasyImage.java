// A small working replacement for the EasyImage library (pl.aprilapps.easyphotopicker), which is
// not served, with only the members the app calls. It starts the system's pick-an-image intent or
// the camera intent (the camera writes through the app's FileProvider
// "<package>.fileprovider" into a new file in the cache dir) and, on the result, hands back a
// real File: a picked image's content copied into the cache dir, or the file the camera wrote.
// The pending shot and the caller's type are kept in SharedPreferences, since the app's process
// may die while the camera runs.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA_IMAGE
    }

    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 7457;
    private static final int REQ_TAKE_PICTURE = 7458;
    private static final String KEY_TYPE = "type";
    private static final String KEY_PENDING_SHOT = "pending_shot";
    private static final String KEY_CANCELED_SHOT = "canceled_shot";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("easyimage", Context.MODE_PRIVATE);
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void openCamera(Activity activity, int type) {
        try {
            File shot = File.createTempFile("shot_", ".jpg", activity.getCacheDir());
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", shot);
            prefs(activity).edit().putInt(KEY_TYPE, type).putString(KEY_PENDING_SHOT, shot.getAbsolutePath()).apply();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The clip carries the grant to the camera app on every API level.
            intent.setClipData(ClipData.newRawUri("", uri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQ_TAKE_PICTURE);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create a file for the photo", e);
        }
    }

    /** Results with other request codes pass through untouched: the callback is not called. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callback) {
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY && requestCode != REQ_TAKE_PICTURE) return;
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        if (requestCode == REQ_PICK_PICTURE_FROM_GALLERY) {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCanceled(ImageSource.GALLERY, type);
                return;
            }
            try {
                if (data == null || data.getData() == null) throw new IOException("No image was returned");
                callback.onImagesPicked(Collections.singletonList(copyToCache(activity, data.getData())),
                        ImageSource.GALLERY, type);
            } catch (IOException | SecurityException e) {
                callback.onImagePickerError(e, ImageSource.GALLERY, type);
            }
            return;
        }
        String shot = prefs.getString(KEY_PENDING_SHOT, null);
        prefs.edit().remove(KEY_PENDING_SHOT).apply();
        if (shot == null) {
            callback.onImagePickerError(new IOException("No photo was pending"), ImageSource.CAMERA_IMAGE, type);
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onImagesPicked(Collections.singletonList(new File(shot)), ImageSource.CAMERA_IMAGE, type);
        } else {
            prefs.edit().putString(KEY_CANCELED_SHOT, shot).apply();
            callback.onCanceled(ImageSource.CAMERA_IMAGE, type);
        }
    }

    /** The file of the last shot whose camera was cancelled, or null. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_CANCELED_SHOT, null);
        return path == null ? null : new File(path);
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot read " + uri);
        try {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            File file = File.createTempFile("picked_", "." + (extension == null ? "jpg" : extension), context.getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } finally {
                out.close();
            }
            return file;
        } finally {
            in.close();
        }
    }
}

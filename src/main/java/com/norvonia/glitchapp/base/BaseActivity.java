/*
 * Gives subclasses a helper that, after storage permission is granted, writes a bitmap to a file
 * and opens EditActivity on it. setActivity must be called first, because every step uses that
 * stored activity rather than this one.
 */
package com.norvonia.glitchapp.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.permission.OnPermissionResult;
import com.norvonia.glitchapp.permission.PermissionRequest;
import com.norvonia.glitchapp.util.FileUtil;
import com.norvonia.glitchapp.util.SaveState;

import java.io.IOException;

public class BaseActivity extends AppCompatActivity{

    Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    private void saveImageTemp(final Bitmap bitmap) {
        // Only the save callback does anything; a denied request leaves no file and opens no
        // screen.
        new PermissionRequest().checkPermissionAndSaveGallery(activity, new OnPermissionResult() {
            @Override
            public void onAllowedPermissionResultSave() {
                try {
                    String uri = FileUtil.storeImage(activity,bitmap);
                    Intent intent = new Intent(activity,EditActivity.class);
                    new SaveState(activity)
                            .saveLastUri(uri);
                    activity.startActivity(intent);
                }catch (IOException e){
                    // On failure the user stays on the current screen and sees the exception
                    // message.
                    Toast.makeText(activity,"failed to save image "+e.getMessage(),Toast.LENGTH_LONG).show();
                }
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
        });
    }
}

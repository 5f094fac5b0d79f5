/*
 * Copies a bitmap to the app cache, records its path in SaveState, then opens EditActivity; if the
 * write fails, a toast is shown and the activity is not started.
 */
package com.norvonia.glitchapp.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.norvonia.glitchapp.editmenu.EditActivity;

import java.io.IOException;

public class SavingTemp {
    public void doSaveTemp(Activity activity, Bitmap bitmapImage){


        try {
            //create new file in cache
            String path_cache = FileUtil.storeImage(activity, bitmapImage);

            Intent intent = new Intent(activity, EditActivity.class);

            SaveState saveState = new SaveState(activity);
            // Stored with a synchronous commit before the activity starts, so getLastUri returns
            // this path once the activity opens.
            saveState.saveLastUri(path_cache);
            activity.startActivity(intent);
        }
        catch (IOException e) {
            Toast.makeText(activity, "failed to save image " + e.getMessage(), Toast.LENGTH_LONG).show();
        }



    }
}

/*
 * Shows the images saved in the Glitch folder as a four-column grid and offers a button back to
 * the home screen. Files come from DcimImageLister.getAllImagesGlitch and go to
 * SavedRecycleAdapter. That only happens when read-storage permission is already granted;
 * otherwise the grid has no adapter, since this activity never requests the permission.
 */
package com.norvonia.glitchapp.gallerymenu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.homemenu.HomeActivity;
import com.norvonia.glitchapp.mainmenu.SavedRecycleAdapter;

import java.io.File;

public class GalleryActivity extends AppCompatActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery2);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);

        RecyclerView recyclerView = findViewById(R.id.recycleDCIM);

        // Returning here also skips wiring the home button below.
        if(recyclerView == null) return;

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The permission is only checked here, so the grid stays empty until storage access was
        // granted elsewhere.
        if (ContextCompat.checkSelfPermission(GalleryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED){
            File [] files = DcimImageLister.getAllImagesGlitch(this);
            recyclerView.setAdapter(new SavedRecycleAdapter(this,files));
        }

        // Each click starts a new HomeActivity; this activity is not finished, so it stays on the
        // back stack.
        findViewById(R.id.gohome).setOnClickListener(view -> {
            final Intent i = new Intent(GalleryActivity.this, HomeActivity.class);
            startActivity(i);
        });
    }
}

/*
 * Home screen that asks for storage and camera access and lets the user pick an image from the
 * gallery or take one with the camera through EasyImage. It also lists up to six files from the
 * Glitch folder as tappable thumbnails. A picked image, a captured photo and a tapped thumbnail
 * all reach onPhotosReturned, which saves the file's path through SaveState and starts
 * EditActivity. onResume rebuilds the thumbnail strip each time the screen is shown, and onCreate
 * ends with prepareAds, which here hides the loading view.
 */
package com.norvonia.glitchapp.homemenu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.norvonia.glitchapp.About;
import com.norvonia.glitchapp.Pair;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.gallerymenu.GalleryActivity;
import com.norvonia.glitchapp.util.FileUtil;
import com.norvonia.glitchapp.util.SaveState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class HomeActivity extends AppCompatActivity {

    private static final int SELECT_CAMERA = 2;

    private static final int SELECT_PICTURE = 1;

    /**
     * Request codes for the permission dialogs; onRequestPermissionsResult tells the two requests
     * apart by these values.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 1813;
    private static final int REQUEST_PERMISSION_READ = 1812;

    /**
     * Pixels per dp, set in onCreate, which runs before the onResume that builds the thumbnails.
     */
    private float dptopx;

    private InterstitialAd mInterstitialAd;
    private MobileAds mads;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main_menu);

        int android_version = android.os.Build.VERSION.SDK_INT;

        // Runtime permissions exist only from API level M (23); on older versions the manifest
        // grants apply and nothing is asked here.
        if (android_version >= Build.VERSION_CODES.M) {

            // Both permissions are asked for together whenever either is missing, matching the
            // pair that showRecentlySaved checks.
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    System.out.println("Waiting user's response...");
                    // A user who denied once is asked again, or the recent strip never loads.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_READ);

                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_READ);

                    // REQUEST_PERMISSION_READ is an
                    // app-defined int constant. The callback method gets the
                    // result of the request.
                }
            }

        }


        Button ButtonToAbout = findViewById(R.id.buttonToAbout);

        ButtonToAbout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Context context = HomeActivity.this;
                Intent Aboutac = new Intent(HomeActivity.this, About.class);
                String text = "Release by sample_user";

                Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                toast.show();

                HomeActivity.this.startActivity(Aboutac);
            }

        });

        Button buttonGallery = findViewById(R.id.buttonGallery);

        buttonGallery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The picked file comes back through onActivityResult, where
                // EasyImage.handleActivityResult hands it on.
                EasyImage.openGallery(HomeActivity.this,0);
            }
        });

        Button buttonCamera = findViewById(R.id.buttonCamera);

        buttonCamera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Without camera permission nothing opens on this tap; onRequestPermissionsResult
                // opens the camera once the grant arrives.
                if (ContextCompat.checkSelfPermission(HomeActivity.this,Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this,
                            Manifest.permission.CAMERA)) {
                        System.out.println("Waiting user's response...");
                        // A user who denied once is asked again, or the camera never opens.
                        ActivityCompat.requestPermissions(HomeActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_PERMISSION_CAMERA);

                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(HomeActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_PERMISSION_CAMERA);

                        // REQUEST_PERMISSION_CAMERA is an
                        // app-defined int constant. The callback method gets the
                        // result of the request.
                    }
                }else{
                    EasyImage.openCamera(HomeActivity.this,0);
                }
            }
        });

        dptopx = convRateDpToPx(getApplicationContext());


        Button buttonShowAll = findViewById(R.id.buttonToGallery);

        buttonShowAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gotoGallery();
            }
        });

        prepareAds();

    }

    private void showRecentlySaved() {

        // Returns without touching the views while either permission is missing. Because onResume
        // calls this, the strip is filled on a later resume, such as the one after the permission
        // dialog closes.
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            return;
        }

        LinearLayout container = findViewById(R.id.recentlySavedContainer);
        // Cleared first because this runs on every resume and would otherwise append the same
        // thumbnails again.
        container.removeAllViews();

        String root = Environment.getExternalStorageDirectory().toString();
        // mkdirs below creates this folder on first run so the listing finds a directory.
        File myDir = new File(root + "/Glitch" + "/");



        myDir.mkdirs();

        if(myDir.isDirectory()){
            File[] dirContent = myDir.listFiles();
            System.out.println(dirContent.length);

            // Each File is wrapped in a Pair for Arrays.sort; only the first entries in that order
            // are shown.
            Pair[] pairs = new Pair[dirContent.length];
            for (int i = 0; i < dirContent.length; i++) {
                pairs[i] = new Pair(dirContent[i]);
            }

            Arrays.sort(pairs);

            // The empty-folder label depends on the file count alone, so a folder holding only
            // files that fail to decode shows an empty strip instead.
            if(dirContent.length==0){
                findViewById(R.id.noImage).setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
            }else{
                findViewById(R.id.noImage).setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }

            // The condition i <= 5 caps the loop at six files, indices 0 to 5; a file that fails
            // to open or decode still uses one of those slots.
            for(int i = 0; i< dirContent.length && i <= 5; i++){
                ImageView myImage = new ImageView(this);

                // Declared final so the click listener below can capture it.
                final File fileUsed = pairs[i].f;

                FileInputStream fis=null;
                try {
                    fis = new FileInputStream(fileUsed);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // A file that cannot be opened leaves fis null and is skipped.
                if(fis!=null) {
                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                    o2.inScaled = true;
                    o2.inScreenDensity = 10;
                    o2.inTargetDensity = 1;
                    Bitmap bm = BitmapFactory.decodeStream(fis, null, o2);
                    FileUtil.close(fis);


                    if (bm != null) {

                        //Calculate size of height
                        int h = bm.getHeight(); //original height
                        int w = bm.getWidth(); // original width
                        float ratio = (float) w / h;

                        // Scales the shorter side to 100 dp, keeping the aspect ratio: a 3000×4000
                        // portrait at dptopx 3 gives w 300 and h 400.
                        if (ratio > 1) {
                            h = (int) (100 * dptopx);
                            w = (int) (h * ratio);
                        } else {
                            w = (int) (100 * dptopx);
                            h = (int) (w / ratio);
                        }


                        // Caps the area near 300 × 300 = 90,000 px by multiplying both sides by
                        // the area ratio: 400×300 = 120,000 gives rat 0.75 and 300×225. The
                        // compound assignments cast the float product back to int by truncation.
                        if (w * h > 300 * 300) {
                            float rat = (300f * 300f) / ((float) w * h);
                            w *= rat;
                            h *= rat;
                        }

                        // Passing false resizes without bilinear filtering.
                        bm = Bitmap.createScaledBitmap(bm, w, h, false);

                        //add the source to image view
                        container.addView(myImage);
                        // The view was added just before, so getLayoutParams below returns the
                        // container's default params, not null; compress stores a quality-50 JPEG
                        // copy.
                        myImage.setImageBitmap(compress(bm));

                        //layout image configuration
                        ViewGroup.LayoutParams layoutParams = myImage.getLayoutParams();
                        ViewGroup.MarginLayoutParams mlayoutParams = new ViewGroup.MarginLayoutParams(myImage.getLayoutParams());

                        // The view is a fixed 100 dp square, and CENTER_CROP fills it from the
                        // scaled bitmap by cutting the longer side.
                        layoutParams.width = (int) (100 * dptopx);
                        layoutParams.height = (int) (100 * dptopx);

                        mlayoutParams.setMargins((int) (2 * dptopx), (int) (2 * dptopx), (int) (2 * dptopx), (int) (2 * dptopx));

                        myImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        myImage.setLayoutParams(layoutParams);

                        myImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoImageViewer(fileUsed.getAbsolutePath());
                            }
                        });

                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // EasyImage reads the returned intent and reports through the callbacks below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int i) {
                e.printStackTrace();//Some error handling
            }

            // Only the first returned file goes on to the editor; any further ones are ignored.
            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int i) {
                //Handle the images
                onPhotosReturned(imageFiles.get(0));
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling, remove the taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                    // Null is checked because there may be no such file to remove.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(HomeActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * The file's absolute path becomes the last uri, which EditActivity reads.
     */
    private void onPhotosReturned(File returnedPhoto) {

        String uri = returnedPhoto.getAbsolutePath();

        // The path travels through SaveState rather than as an intent extra, and it is saved
        // before startActivity runs.
        Intent i = new Intent(this, EditActivity.class);

        //pass the file path to the next activity
        new SaveState(this).saveLastUri(uri);

        //fire activity
        startActivity(i);
    }

    public void gotoGallery() {

        Intent i = new Intent(this, GalleryActivity.class);

        startActivity(i);
    }

    /**
     * As with the picker, the plain absolute path becomes the last uri.
     */
    public void gotoImageViewer(String uri) {

        onPhotosReturned(new File(uri));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code decides which dialog answered. For the storage request nothing more is
        // done here, since the next onResume rebuilds the strip.
        switch (requestCode) {
            // grantResults follow the order requested, so index 0 is storage; the camera grant at
            // index 1 is not read.
            case REQUEST_PERMISSION_READ: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                }
                return;
            }

            // A grant completes the camera tap that started the request by opening the camera
            // straight away.
            case REQUEST_PERMISSION_CAMERA:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    EasyImage.openCamera(HomeActivity.this,0);

                }
                return;
            }
        }




    }

    // Returns the Uri for a file path
    public Uri getPhotoFileUri(String fileName) {
        return Uri.fromFile(new File(fileName));
    }


    //Returns a new timestamped file in the public pictures directory
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraDemo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            // Null tells the caller the folder could not be created.
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name has one-second resolution, so two calls within the same second return the same
        // path.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        return mediaFile;
    }

    public static float convRateDpToPx(Context context){
        // Divides densityDpi by the 160 dpi baseline, so 320 dpi gives 2.0.
        return context.getResources().getDisplayMetrics().densityDpi/160f;
    }

    public Bitmap compress(Bitmap original) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes to JPEG at quality 50 in memory and decodes it back, so the thumbnail shows a
        // lossy copy without writing a file.
        original.compress(Bitmap.CompressFormat.JPEG, 50, out);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every return so files added to the folder while away appear.
        showRecentlySaved();
    }

    public boolean isAdsShown(){
        SaveState saveState = new SaveState(HomeActivity.this);
        Date lastAds = saveState.getLastAds();
        boolean res = false;
        if(lastAds!=null){
            Date dateNow = new Date();

            // 5 × 60 × 1000 = 300,000 ms: true only when an ad time was saved less than five
            // minutes ago; with none saved, the result is false.
            if(dateNow.getTime() - lastAds.getTime() < (5 * 60 * 1000)){
                res = true;
            }
        }
        return res;
    }

    public void prepareAds(){
        isAdsShown();
        // Interstitial ads are disabled; only the loading indicator is hidden
        if(false){
            MobileAds.initialize(HomeActivity.this, getResources().getString(R.string.adsappid));

            mInterstitialAd = new InterstitialAd(HomeActivity.this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            new AdRequest.Builder().build();

            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    findViewById(R.id.loadingl).setVisibility(View.GONE);
                    showAds();

                }

                @Override
                public void onAdFailedToLoad(int errorAd) {
                    findViewById(R.id.loadingl).setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
                }
            });
        }else {
            findViewById(R.id.loadingl).setVisibility(View.GONE);
        }

        adView = this.findViewById(R.id.adView);
        AdRequest adRequest =  new AdRequest.Builder().build();

    }

    public void showAds() {
    }

}

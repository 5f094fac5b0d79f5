/*
 * Shows the files of the Glitch folder on external storage as thumbnails in a grid, with each cell
 * a quarter of the grid width, and opens an edit intent for a file when its thumbnail is tapped.
 * Both onResume and a one-time layout callback from onCreate call addGallery. addGallery clears
 * the grid, sorts the folder's files through Pair, decodes and downscales each one, re-encodes it
 * as JPEG and adds an ImageView. The cell size comes from the measured grid width, so it stays 0
 * until layout has run.
 */
package com.norvonia.glitchapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.norvonia.glitchapp.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class Gallery extends AppCompatActivity {

    GridLayout viewport;
    /**
     * Pixel sizes of the grid, filled in by the layout callback; imageWidth is the side of each
     * square cell.
     */
    int viewportWidth = 0,viewportHeight=0,ratioView=0,imageWidth=0;
    private float dptopx;
    private int marginImage = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        dptopx = convRateDpToPx(getApplicationContext());
        // This is 3 dp in pixels and only shrinks the cell size: at 480 dpi, dptopx is 3, giving 9
        // px.
        marginImage = (int) (3*dptopx);

        viewport = findViewById(R.id.glidGallery);



        ViewTreeObserver vto = viewport.getViewTreeObserver();
        // The listener removes itself after the first pass, since each rebuild asks for another
        // layout. The view sizes are only known once layout has happened, which is why the
        // build waits for this callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewport.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewportWidth = viewport.getWidth();
                viewportHeight = viewport.getHeight();

                ratioView = viewportWidth/viewportHeight;

                // A quarter of the width minus the margin on both sides: a 1080 px grid with a 9
                // px margin gives 270 − 18 = 252 px cells.
                imageWidth = (viewportWidth / 4) - (marginImage * 2) ;

                addGallery();

            }
        });

    }


    private void addGallery() {
        viewport.removeAllViews();

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Glitch" + "/");

        // Creates the folder on first run so the listing below has a directory to read; an
        // existing folder is left as it is.
        myDir.mkdirs();

        if(myDir.isDirectory()){
            File[] dirContent = myDir.listFiles();
            System.out.println(dirContent.length);

            // Each File is wrapped in a Pair so Arrays.sort orders them by Pair's comparison; the
            // display loop then reads the File back through f.
            Pair[] pairs = new Pair[dirContent.length];
            for (int i = 0; i < dirContent.length; i++) {
                pairs[i] = new Pair(dirContent[i]);
            }

            Arrays.sort(pairs);

            for(int i = 0; i< dirContent.length; i++){
                ImageView myImage = new ImageView(this);

                File fileUsed = pairs[i].f;

                FileInputStream fis= null;
                try {
                    fis = new FileInputStream(fileUsed);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                BitmapFactory.Options o2 = new BitmapFactory.Options();
                Bitmap bm = BitmapFactory.decodeStream(fis);
                FileUtil.close(fis);
                // Files that are not images, or could not be opened, decode to null and are skipped.
                if (bm == null) continue;

                //Calculate size of height
                int h = bm.getHeight(); //original height
                int w = bm.getWidth(); // original width
                float ratio = (float) w/h;

                // The shorter side becomes 100 dp and the other keeps the aspect ratio: a
                // 4000×3000 photo at dptopx 3 becomes 400×300 px.
                if(ratio>1){
                    h = (int) (100*dptopx);
                    w = (int) (h*ratio);
                }else{
                    w = (int) (100*dptopx);
                    h = (int) (w / ratio);
                }

                bm = Bitmap.createScaledBitmap(bm, w, h, false);

                //add the source to image view
                viewport.addView(myImage);
                myImage.setImageBitmap(compress(bm));

                //layout image configuration
                ViewGroup.LayoutParams layoutParams = myImage.getLayoutParams();
                // The params are read after addView, so they are the grid's defaults rather than
                // null; the GridLayout copy built here is set last and replaces them.
                ViewGroup.MarginLayoutParams mlayoutParams = new GridLayout.LayoutParams(myImage.getLayoutParams());

                // Width and height are both imageWidth, and CENTER_CROP fills that square by
                // cutting off the longer side.
                mlayoutParams.width = imageWidth;
                mlayoutParams.height = imageWidth;

                mlayoutParams.setMargins((int) (2*dptopx), (int) (2*dptopx), (int) (2*dptopx), (int) (2*dptopx));

                myImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                myImage.setLayoutParams(layoutParams);
                myImage.setLayoutParams(mlayoutParams);

                myImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_EDIT);
                        // These flags let the chosen editor read and write the file through the
                        // content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The authority string must match a FileProvider declared for the app, or
                        // getUriForFile throws IllegalArgumentException.
                        intent.setDataAndType(FileProvider.getUriForFile(Gallery.this, "com.norvonia.glitchapp.fileprovider", fileUsed), "image/*");
                        startActivity(intent);
                    }
                });

            }
        }
    }

    public static float convRateDpToPx(Context context){
        // Divides densityDpi by the 160 dpi baseline: 480 dpi gives 3.0 and 240 dpi gives 1.5.
        return context.getResources().getDisplayMetrics().densityDpi/160f;
    }



    public Bitmap compress(Bitmap original) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes to JPEG at quality 50 in memory and decodes the bytes back, so the view holds a
        // lossy copy.
        original.compress(Bitmap.CompressFormat.JPEG, 50, out);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds on every return so newly added files appear. On the first resume, layout has
        // not run yet, so imageWidth is still 0 until the layout callback rebuilds the grid.
        addGallery();
    }
}

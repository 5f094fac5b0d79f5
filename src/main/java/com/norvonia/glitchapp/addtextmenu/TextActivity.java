/*
 * Lets the user place styled text over the last saved image, paint a mask that limits where the
 * text shows, preview the result and save it. onCreate reads the image path from SaveState,
 * decodes it into src and wires the controls. Posted sizing passes then fit the text frame, the
 * unmasked image and the mask canvas to src's aspect ratio, and once all three have run the
 * text-editing layer is shown. To render, the text frame is captured to a bitmap, masked on the
 * GPU with the painted mask and blended over src. Saving stores that result, records its path in
 * SaveState and opens EditActivity.
 */
package com.norvonia.glitchapp.addtextmenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.norvonia.glitchapp.GpuFilter.TextBasedMaskOverlay;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.customview.DrawingView;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.permission.OnPermissionResult;
import com.norvonia.glitchapp.permission.PermissionRequest;
import com.norvonia.glitchapp.sticker.StickerTextView;
import com.norvonia.glitchapp.util.FileUtil;
import com.norvonia.glitchapp.util.SaveState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;

public class TextActivity extends AppCompatActivity {

    /**
     * Last font file picked from the list. setText does not read it, so it is applied only to a
     * sticker that already exists when it is picked.
     */
    private File font;

    private ImageView imageWithoutMask;
    private ImageView previewImage;
    private FrameLayout frameLayout;
    private FrameLayout frameMask;
    private EditText editText;
    private View stickerLayer;
    private View menuView;
    private View maskLayer;
    private View maskMenuView;
    private View previewLayer;
    private DrawingView maskDraw;
    /**
     * Newest sticker, null until the first Done. Each Done creates a new one, and earlier ones
     * stay in frameLayout, so they are still captured into the text bitmap. The size, colour,
     * alignment and font controls act only on this one.
     */
    private StickerTextView tv_sticker;
    private ImageView imageView;
    /** Asks for storage; the system's answer reaches this screen, which hands it on. */
    private final PermissionRequest permissionRequest = new PermissionRequest();


    /**
     * Decoded image being edited. Its width/height ratio drives every sizing pass, and it is the
     * base layer of every GPU blend.
     */
    private Bitmap src;

    int mode = 0; //0 draw 1 erase
    /**
     * Shared by pen and eraser, so switching tools keeps the size. seekBar2 sets it to progress
     * times ten.
     */
    float brushSize = 30;

    /**
     * Counts finished sizing passes; hideWhenReady acts once it reaches 3.
     */
    int ready = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text);

        SaveState saveState = new SaveState(this);
        String uri = saveState.getLastUri();
        File file = new File(uri);
        FileInputStream fis = null;
        // If the file cannot be opened, the screen shows a toast and closes before any view is
        // looked up or any listener is set.
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "file not found", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        src = BitmapFactory.decodeStream(fis);
        // The stream is only needed for the decode, so it is closed straight after.
        FileUtil.close(fis);
        frameLayout = findViewById(R.id.textView);
        imageView = findViewById(R.id.gpuview);
        imageView.setImageBitmap(src);
        editText = findViewById(R.id.editText);
        editText.requestFocus();
        // The keyboard is shown at start so the first text can be typed at once; setText hides it
        // again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        findViewById(R.id.b_doneaddtext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setText();
            }
        });

        SeekBar seekBar = findViewById(R.id.seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (tv_sticker != null) {
                    // Text size is progress plus 20, so progress 0 gives 20 and progress 30 gives
                    // 50. Moves made before any sticker exists are ignored.
                    tv_sticker.setTextSize(progress + 20);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.chooseColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });

        findViewById(R.id.buttonEditText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewSticker();

            }
        });

        findViewById(R.id.buttonMasking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeViewMasking();
            }
        });

        findViewById(R.id.previewButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewPreview();
            }
        });

        findViewById(R.id.closePreviewButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewPreview();
            }
        });

        findViewById(R.id.brushButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBrushType(true);
            }
        });

        findViewById(R.id.eraserButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBrushType(false);
            }
        });

        findViewById(R.id.fontButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.fontMenuCont).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.alignLeftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_sticker != null) {
                    // The alignment codes 2, 3 and 4 are passed to StickerTextView as they are.
                    tv_sticker.setAlignment(2);
                }
            }
        });

        findViewById(R.id.alignRightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_sticker != null) {
                    tv_sticker.setAlignment(3);
                }
            }
        });

        findViewById(R.id.alignCenterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_sticker != null) {
                    tv_sticker.setAlignment(4);
                }
            }
        });

        findViewById(R.id.addTextButton).setOnClickListener(v -> {
            // Starts another text: it clears the input, hides the current sticker's controls and
            // reopens the input panel. The next Done adds a new sticker rather than changing this
            // one.
            editText.setText("");
            if (tv_sticker != null) {
                tv_sticker.setControlItemsHidden(true);
            }
            findViewById(R.id.editTextView).setVisibility(View.VISIBLE);
        });

        findViewById(R.id.image_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();

            }
        });

        findViewById(R.id.image_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EditActivity without saving; this activity is not finished here.
                Intent intent = new Intent(TextActivity.this,EditActivity.class);
                startActivity(intent);
            }
        });

        SeekBar seekBar2 = findViewById(R.id.seekBar2);

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the active tool's size changes now. The other tool picks up brushSize when
                // enablePen or enableEraser runs. For example, progress 3 gives a size of 30.
                if(mode == 0) {
                    maskDraw.setPenSize(progress * 10f);
                }
                else {
                    maskDraw.setEraserSize(progress* 10f);
                }
                brushSize =  (progress * 10f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        imageWithoutMask = findViewById(R.id.imageWithoutMask);
        maskLayer = findViewById(R.id.maskLayer);
        menuView = findViewById(R.id.menuView);
        maskMenuView = findViewById(R.id.maskMenuView);
        stickerLayer = findViewById(R.id.stickerLayer);
        previewLayer = findViewById(R.id.previewLayer);
        previewImage = findViewById(R.id.previewImage);
        frameMask = findViewById(R.id.maskViewCont);
        maskDraw = findViewById(R.id.maskDraw);
        // Sizing has to wait for measurement, so it is posted; the font list is built straight
        // away.
        initLayoutDimensions();
        displayFontList();

    }

    @Override
    public void onBackPressed() {
        // Same as the cancel button: EditActivity is opened without saving and without finishing
        // this activity.
        Intent intent = new Intent(this,EditActivity.class);
        startActivity(intent);
    }

    private void saveImage () {
        // The image is rendered before the permission check, so it reflects the screen at the
        // moment of the tap. The callback only writes it.
        final Bitmap bmp = renderImageWithMask();
        permissionRequest.checkPermissionAndSaveGallery(this, new OnPermissionResult() {
            @Override
            public void onDeniedPermissionResultSave() {

            }

            @Override
            public void onAllowedPermissionResultSave() {
                try {
                    String uri = FileUtil.storeImage(TextActivity.this,bmp);
                    Intent intent = new Intent(TextActivity.this,EditActivity.class);
                    SaveState saveState = new SaveState(TextActivity.this);
                    // This is the value onCreate reads, so re-entering this screen starts from the
                    // saved image.
                    saveState.saveLastUri(uri);
                    startActivity(intent);
                } catch (IOException e) {
                    // On a failed write, the screen stays open and only a toast is shown.
                    Toast.makeText(TextActivity.this,"failed to save image "+e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAllowedPermissionResultOpen(int requestCode) {

            }

            @Override
            public void onDeniedPermissionResultOpen() {

            }

            @Override
            public void onAllowedPermissionResultOpenCamera(int requestCode) {

            }
        });
    }

    /**
     * Each block is posted so that it runs after its view has been measured, and each one fits its
     * view to src's aspect ratio.
     */
    private void initLayoutDimensions () {
        frameLayout.post(new Runnable() {
            @Override
            public void run() {
                // For example, a 4000x3000 image (ratio 1.33) in a 1080x1500 frame (ratio 0.72) is
                // wider, so the height becomes 1080/1.33 = 810 and the width fills the parent. A
                // 3000x4000 image (0.75) in a 1080x1200 frame (0.9) gets a width of 1200*0.75 =
                // 900 and full height.
                double ratioImage = ((double)src.getWidth()/src.getHeight());
                double ratio = (double) frameLayout.getMeasuredWidth()/ frameLayout.getMeasuredHeight();
                ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
                if(ratioImage > ratio){
                    params.height = (int)(frameLayout.getMeasuredWidth()/ratioImage);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                } else {
                    params.width = (int)(frameLayout.getMeasuredHeight()*ratioImage);
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                Log.println(Log.ERROR,"layoutdimension",params.width + " "+params.height);
                frameLayout.setLayoutParams(params);
            }
        });

        // Each of the three passes below adds one to ready; the frameLayout pass above does not.
        imageWithoutMask.post(new Runnable() {
            @Override
            public void run() {
                initDimensionImageWithoutMask();
            }
        });

        maskDraw.post(new Runnable() {
            @Override
            public void run() {
                initDimensionMask();

            }
        });

        previewImage.post(new Runnable() {
            @Override
            public void run() {
                initDimensionPreview();

            }
        });
    }

    /**
     * Layers are switched only after all three passes have run, because the passes read measured
     * sizes and a view that is GONE measures zero. The sticker layer is then shown and the preview
     * hidden.
     */
    public void hideWhenReady(int num){
        ready = ready + num;
        if(ready >= 3){
            changeViewSticker();
            closeViewPreview();

        }
    }

    private void initDimensionPreview() {
        // Same fit as the frame pass, applied to the preview image so the rendered result keeps
        // src's proportions.
        double ratioImage = ((double)src.getWidth()/src.getHeight());
        double ratio = (double) previewImage.getMeasuredWidth()/ previewImage.getMeasuredHeight();
        ViewGroup.LayoutParams params = previewImage.getLayoutParams();
        if(ratioImage > ratio){
            params.height = (int)(previewImage.getMeasuredWidth()/ratioImage);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = (int)(previewImage.getMeasuredHeight()*ratioImage);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        previewImage.setLayoutParams(params);
        hideWhenReady(1);
    }

    public void initDimensionImageWithoutMask() {
        double ratioImage = ((double)src.getWidth()/src.getHeight());
        double ratio = (double) imageWithoutMask.getMeasuredWidth()/ imageWithoutMask.getMeasuredHeight();
        ViewGroup.LayoutParams params = imageWithoutMask.getLayoutParams();
        if(ratioImage > ratio){
            params.height = (int)(imageWithoutMask.getMeasuredWidth()/ratioImage);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = (int)(imageWithoutMask.getMeasuredHeight()*ratioImage);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        imageWithoutMask.setLayoutParams(params);
        hideWhenReady(1);
    }

    /**
     * Giving the mask canvas the image's aspect ratio means its bitmap covers the same area as the
     * text frame and src.
     */
    public void initDimensionMask() {
        double ratioImage = ((double)src.getWidth()/src.getHeight());
        double ratio = (double) maskDraw.getMeasuredWidth()/ maskDraw.getMeasuredHeight();
        ViewGroup.LayoutParams params = maskDraw.getLayoutParams();
        if(ratioImage > ratio){
            params.height = (int)(maskDraw.getMeasuredWidth()/ratioImage);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = (int)(maskDraw.getMeasuredHeight()*ratioImage);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        maskDraw.setLayoutParams(params);
        hideWhenReady(1);
        // Selects the pen once the canvas has its size, which also applies brushSize and the red
        // pen colour.
        changeBrushType(true);
    }

    /**
     * Builds a new sticker from the typed text each time and adds it on top of the frame's earlier
     * children. The input panel is hidden but not cleared; addTextButton clears it.
     */
    private void setText() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        String text = editText.getText().toString();
        tv_sticker = new StickerTextView(this, text);
        frameLayout.addView(tv_sticker);
        findViewById(R.id.editTextView).setVisibility(View.GONE);
    }

    /**
     * The colour reaches the sticker only on OK. The chooseColor button's background takes the
     * colour as a swatch, and the picker starts at white each time.
     */
    public void showColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        if (tv_sticker != null) {
                            tv_sticker.setTextColor(selectedColor);
                        }
                        findViewById(R.id.chooseColor).setBackgroundColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Hides the sticker's controls and swaps in the mask layer and menu. It then re-renders
     * imageWithoutMask so the mask is painted over the current text.
     */
    public void changeViewMasking () {
        if (tv_sticker != null) {
            tv_sticker.setControlsVisibility(false);
        }
        maskLayer.setVisibility(View.VISIBLE);
        maskMenuView.setVisibility(View.VISIBLE);
        stickerLayer.setVisibility(View.GONE);
        menuView.setVisibility(View.GONE);
        findViewById(R.id.buttonMasking).setBackgroundColor(getResources().getColor(R.color.secondaryColor));
        findViewById(R.id.buttonEditText).setBackgroundColor(getResources().getColor(R.color.primaryColor));

        // This runs the GPU blend on each switch to masking, including the one inside
        // renderImageWithMask.
        renderImageWithoutMask();

    }

    /**
     * This is the reverse of changeViewMasking, with the active tab shown in secondaryColor.
     */
    public void changeViewSticker() {
        if (tv_sticker != null) {
            tv_sticker.setControlsVisibility(true);
        }
        maskLayer.setVisibility(View.GONE);
        maskMenuView.setVisibility(View.GONE);
        stickerLayer.setVisibility(View.VISIBLE);
        menuView.setVisibility(View.VISIBLE);

        findViewById(R.id.buttonMasking).setBackgroundColor(getResources().getColor(R.color.primaryColor));
        findViewById(R.id.buttonEditText).setBackgroundColor(getResources().getColor(R.color.secondaryColor));

    }

    private void changeViewPreview () {
        renderImagePreview();
        previewLayer.setVisibility(View.VISIBLE);
    }

    private void closeViewPreview () {
        previewLayer.setVisibility(View.GONE);
    }

    /**
     * GPUImage's normal blend draws the filter's bitmap over src. The text bitmap is frame-sized,
     * but it spans the whole image because the frame has the same aspect ratio.
     */
    public void renderImageWithoutMask() {
        Bitmap bitmap = requestTextBitmap();
        GPUImageNormalBlendFilter blendFilter = new GPUImageNormalBlendFilter();
        blendFilter.setBitmap(bitmap);
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setFilter(blendFilter);
        gpuImage.setImage(src);
        Bitmap finalImage = gpuImage.getBitmapWithFilterApplied();
        imageWithoutMask.setImageBitmap(finalImage);
    }

    /**
     * A zero width or height makes createBitmap throw, so this must run after frameLayout is laid
     * out. The layout call reapplies the current bounds; the frame and every sticker in it are
     * then drawn into an ARGB_8888 bitmap, so areas without text keep zero alpha.
     */
    private Bitmap requestTextBitmap(){
        Bitmap bitmap=Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        frameLayout.layout(frameLayout.getLeft(),frameLayout.getTop(),frameLayout.getRight(),frameLayout.getBottom());
        frameLayout.draw(canvas);
        return bitmap;
    }

    /**
     * This switches to the sticker view and sets the controls hidden before capturing the text,
     * then switches to masking to read the mask. It leaves the masking layer showing, since
     * changeViewMasking is its last view change.
     */
    public Bitmap renderImageWithMask() {
        changeViewSticker();
        if (tv_sticker != null) {
            tv_sticker.setControlsVisibility(false);
        }
        Bitmap bitmap = requestTextBitmap();
        changeViewMasking();
        // The mask bitmap is the second input of TextBasedMaskOverlay, and the captured text is
        // the first.
        Bitmap output = maskDraw.getBitmap();
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(bitmap);
        TextBasedMaskOverlay textMaskFIlter = new TextBasedMaskOverlay();
        textMaskFIlter.setBitmap(output);
        gpuImage.setFilter(textMaskFIlter);
        Bitmap newImage = gpuImage.getBitmapWithFilterApplied();
        // A second pass blends the masked text over src, the same way renderImageWithoutMask
        // blends the unmasked text.
        GPUImageNormalBlendFilter blendFilter = new GPUImageNormalBlendFilter();
        blendFilter.setBitmap(newImage);
        GPUImage gpuImage2 = new GPUImage(this);
        gpuImage2.setImage(src);
        gpuImage2.setFilter(blendFilter);
        return gpuImage2.getBitmapWithFilterApplied();
    }

    /**
     * Because renderImageWithMask ends in the masking view, opening the preview also switches the
     * layer underneath it to masking.
     */
    public void renderImagePreview () {
        Bitmap finalImage = renderImageWithMask();
        previewImage.setImageBitmap(finalImage);
    }

    /**
     * Highlights the active tool in secondaryColor and the other in primaryColor.
     */
    public void changeBrushType(boolean isPen) {
        if(isPen) {
            enablePen();
            findViewById(R.id.brushButton).setBackgroundColor(getResources().getColor(R.color.secondaryColor));
            findViewById(R.id.eraserButton).setBackgroundColor(getResources().getColor(R.color.primaryColor));
        } else {
            enableEraser();
            findViewById(R.id.brushButton).setBackgroundColor(getResources().getColor(R.color.primaryColor));
            findViewById(R.id.eraserButton).setBackgroundColor(getResources().getColor(R.color.secondaryColor));
        }
    }

    private void enableEraser() {
        // Mode 1 makes seekBar2 resize the eraser.
        mode=1;
        maskDraw.initializeEraser();
        // Alpha 0 keeps the canvas background transparent, whatever the colour channels hold.
        maskDraw.setBackgroundColor(Color.argb(0,0,255,1));
        maskDraw.setEraserSize(brushSize);
    }

    public void enablePen(){
        mode=0;
        maskDraw.initializePen();
        maskDraw.setBackgroundColor(Color.argb(0,0,255,1));
        maskDraw.setPenSize(brushSize);
        // The pen paints red at alpha 100 of 255, so the image stays visible under the strokes.
        maskDraw.setPenColor(Color.argb(100,255,0,0));

    }

    /**
     * Adds one card per file found, showing the file name and a sample rendered in that file's
     * typeface. A tap on a card applies the font; cancel only hides the panel.
     */
    public void displayFontList () {
        LinearLayout fontListCont = findViewById(R.id.fontListCont);
        File[] fontFiles = getBuiltInFontList();
        for (final File fontFile : fontFiles){
            View layout = getLayoutInflater().inflate(R.layout.font_list_card,null);
            fontListCont.addView(layout);
            TextView fontName = layout.findViewById(R.id.fontName);
            TextView textSample = layout.findViewById(R.id.textSample);
            fontName.setText(fontFile.getName());
            textSample.setText("AbCdEfGhIjKlMn");
            textSample.setTypeface(Typeface.createFromFile(fontFile));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFont(fontFile);
                }
            });
        }
        findViewById(R.id.cancelChooseFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.fontMenuCont).setVisibility(View.GONE);
            }
        });
    }

    /**
     * The file is kept in font and applied to the current sticker if there is one. The panel
     * closes either way.
     */
    private void setFont (File fontFile) {
        font = fontFile;
        if (tv_sticker != null) {
            tv_sticker.setFont(Typeface.createFromFile(font));
        }
        findViewById(R.id.fontMenuCont).setVisibility(View.GONE);
    }


    /**
     * The list is read from the directory on each call and is not filtered by file type, so each
     * entry is loaded with Typeface.createFromFile.
     */
    public File[] getBuiltInFontList () {
        File systemFontDir = new File("/system/fonts");
        return systemFontDir.listFiles();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result to permissionRequest lets a pending save continue in saveImage's
        // callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

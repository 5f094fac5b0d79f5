/*
 * Screen that loads the last saved image file, shows it in a GPUImageView through an RGB shift
 * filter, and lets RgbShiftOptions change the channel code and shift amount through callbacks. OK
 * asks for write permission via the inherited PermissionRequest flow. When granted,
 * onAllowedPermissionResultSave renders the filtered bitmap and hands it to SavingTemp. Cancel and
 * Back start EditActivity instead of finishing this screen. Locked channel taps open the unlock
 * dialog, which is hidden again whenever the screen resumes.
 */
package com.norvonia.glitchapp.rgbshiftmenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.norvonia.glitchapp.GpuFilters.GlitchRshiftFilters;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.permission.OnPermissionResult;
import com.norvonia.glitchapp.permission.PermissionRequest;
import com.norvonia.glitchapp.unlockdialog.UnlockUtility;
import com.norvonia.glitchapp.util.FileUtil;
import com.norvonia.glitchapp.util.SaveState;
import com.norvonia.glitchapp.util.SavingTemp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class RgbShiftActivity extends PermissionRequest implements RgbShiftOptionsCallback, OnPermissionResult {
    private GPUImageView imageView;
    private boolean share;

    private File normalFile;
    private GlitchRshiftFilters glitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rgbshift);
        imageView = findViewById(R.id.imageView);

        //opening the last saved image
        SaveState saveState = new SaveState(this);
        String lastUri = saveState.getLastUri();

        // The stored value is used directly as a file-system path.
        normalFile = new File(lastUri);
        FileInputStream fstream = null;
        try {
            // When the file cannot be opened, the screen shows a toast and closes. The return
            // skips the rest of setup, which depends on the bitmap.
            fstream = new FileInputStream(normalFile);
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "file not found", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(fstream);
        // The stream is closed right after decoding because the bitmap now holds the pixels.
        FileUtil.close(fstream);

        // Width over height is computed in double before the cast, so a 1080x1920 image gives a
        // ratio of 0.5625 instead of 0 from integer division.
        imageView.setRatio((float) ((double) bitmap.getWidth() / bitmap.getHeight()));

        imageView.setImage(bitmap);

        //set the rgb split effect as default

        glitch = new GlitchRshiftFilters("r");
        SeekBar sh = findViewById(R.id.shiftSeekbar);
        int pro = sh.getProgress();
        // Centres the slider on zero: progress 500 gives 0, 750 gives 0.25 and 250 gives -0.25.
        // onSliderChange uses the same formula so both stay consistent.
        float d = (pro - 500) / 1000.0F;

        // Starts on channel code "r", matching index 0 of the codes in onRgbChange.
        glitch.changeParam("r", 0, d, 0, 0);
        imageView.setFilter(glitch);

        imageView.requestRender();


        // Built only for its side effects of filling the button row and attaching the slider
        // listener. It must come after glitch is set, because those callbacks use it.
        new RgbShiftOptions(this, this);

        findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the permission result is delivered to this activity, so request it here
                checkPermissionAndSaveGallery(RgbShiftActivity.this, RgbShiftActivity.this);
            }
        });
        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity is called without finish, so this screen stays in the back stack
                // under EditActivity.
                Intent homeIntent = new Intent(RgbShiftActivity.this, EditActivity.class);
                startActivity(homeIntent);
            }
        });


    }

    @Override
    public void onBackPressed() {

        // Super is not called, so Back never closes this screen; it opens EditActivity on top
        // instead.
        Intent homeIntent = new Intent(RgbShiftActivity.this, EditActivity.class);
        startActivity(homeIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home navigates up, while save and share only set the share flag.
        int id = item.getItemId();
        // handle navigation item clicks here.
        switch (id) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.action_save:
                share = false;
                break;
            case R.id.action_share:
                share = true;
                break;
        }
        return true;
    }

    @Override
    public void onRgbChange(int pos) {
        // pos is the index of the tapped button, 0 to 5, and selects the code passed to the
        // filter. An index outside that range would throw ArrayIndexOutOfBoundsException.
        String[] rgbfilterCode = {"r", "g", "b", "rr", "gg", "bb"};

        glitch.changeRgbShift(rgbfilterCode[pos]);
        imageView.requestRender();
    }

    @Override
    public void onSliderChange(int pro) {
        // Receives raw slider progress and applies the same centring as onCreate, then re-renders
        // so the change shows at once.
        float d = (pro - 500) / 1000.0F;
        glitch.chaneShiftValue(d);
        imageView.requestRender();
    }

    @Override
    public void showLocked() {
        UnlockUtility.showUnlockDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the unlock dialog whenever the screen returns to the foreground, for example after
        // leaving it for another screen.
        UnlockUtility.hideUnlockDialog(this);
    }

    @Override
    public void onAllowedPermissionResultSave() {
        SavingTemp savingTemp = new SavingTemp();
        // Renders the current image with the active filter into a new bitmap and passes it to
        // SavingTemp. It runs synchronously on the OK tap when the permission is already held.
        savingTemp.doSaveTemp(this, imageView.getGPUImage().getBitmapWithFilterApplied());
    }

    /**
     * This screen only requests the save permission, so the open and camera callbacks have nothing
     * to do, and a save denial is ignored silently.
     */
    @Override
    public void onAllowedPermissionResultOpen(int id) {

    }

    @Override
    public void onAllowedPermissionResultOpenCamera(int id) {

    }

    @Override
    public void onDeniedPermissionResultOpen() {

    }

    @Override
    public void onDeniedPermissionResultSave() {

    }
}

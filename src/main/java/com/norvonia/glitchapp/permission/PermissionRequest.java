/*
 * Base activity that screens extend to ask for one runtime permission at a time (write storage,
 * read storage or camera) and get the outcome through an OnPermissionResult. Each check method
 * first stores the listener in a shared field. If the permission is already held, it calls the
 * granted callback at once. Otherwise it asks the system with its own request code, and
 * onRequestPermissionsResult later maps that code back to the matching callback. The "Do" variants
 * differ only by code and pass id 1 instead of 0. On creation it also starts loading rewarded ads
 * when none is ready.
 */
package com.norvonia.glitchapp.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.norvonia.glitchapp.ads.AdmobConfig;

public class PermissionRequest extends FragmentActivity {

    /**
     * Request codes exist only to route the system's answer back to the right branch in
     * onRequestPermissionsResult, so all five must stay distinct.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 9097;
    private static final int REQUEST_PERMISSION_WRITE = 9096;
    private static final int REQUEST_PERMISSION_READ = 9099;
    private static final int REQUEST_PERMISSION_READ_DO = 9199;
    private static final int REQUEST_PERMISSION_CAMERA_DO = 9197;
    /**
     * Shared by every check method and overwritten on each call, so only the most recent caller's
     * listener hears an answer that arrives later.
     */
    OnPermissionResult onPermissionResult;

    /**
     * Subclasses must call super.onCreate so that a rewarded ad starts loading while the screen is
     * shown.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AdmobConfig.isRewardedReady()) {
            AdmobConfig.loadRewardedAds(this);
        }

    }

    /**
     * The answer comes back to onRequestPermissionsResult of the activity passed in, so activity
     * must be this same instance for the callback to fire. If the permission is already held,
     * onAllowedPermissionResultSave runs synchronously before this method returns. Otherwise it
     * runs later through code 9096.
     */
    public void checkPermissionAndSaveGallery(final Activity activity, OnPermissionResult onPermissionResult) {
        this.onPermissionResult = onPermissionResult;

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Whether or not the system advises a rationale, no explanation is shown and the
                // same single-permission request is made directly.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_WRITE);

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_WRITE);
            }
        } else {
            // Permission has already been granted
            allowPermissionSave();
        }
    }

    /**
     * Same flow as the save check, but for reading storage: a granted permission reports
     * onAllowedPermissionResultOpen(0), either now or later via REQUEST_PERMISSION_READ.
     */
    public void checkPermissionOpenGallery(final Activity activity, OnPermissionResult onPermissionResult) {
        this.onPermissionResult = onPermissionResult;


        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_READ);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_READ);
            }
        } else {
            // Permission has already been granted
            onPermissionResult.onAllowedPermissionResultOpen(0);
        }
    }

    /**
     * Same as checkPermissionOpenGallery except for the request code, so the caller receives id 1
     * and can tell the two open paths apart.
     */
    public void checkPermissionOpenGalleryDo(final Activity activity, OnPermissionResult onPermissionResult) {
        this.onPermissionResult = onPermissionResult;


        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_READ_DO);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_READ_DO);
            }
        } else {
            // Permission has already been granted
            onPermissionResult.onAllowedPermissionResultOpen(1);
        }
    }

    /**
     * Camera counterpart of the gallery check: a grant reports
     * onAllowedPermissionResultOpenCamera(0), either immediately or after the dialog.
     */
    public void checkPermissionOpenCamera(final Activity activity, OnPermissionResult onPermissionResult) {
        this.onPermissionResult = onPermissionResult;

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_PERMISSION_CAMERA);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_PERMISSION_CAMERA);
            }
        } else {
            // Permission has already been granted
            onPermissionResult.onAllowedPermissionResultOpenCamera(0);
        }
    }

    /**
     * Differs from checkPermissionOpenCamera only by request code, which leads to id 1 in the
     * callback.
     */
    public void checkPermissionOpenCameraDo(final Activity activity, OnPermissionResult onPermissionResult) {
        this.onPermissionResult = onPermissionResult;

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_PERMISSION_CAMERA_DO);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_PERMISSION_CAMERA_DO);
            }
        } else {
            // Permission has already been granted
            onPermissionResult.onAllowedPermissionResultOpenCamera(1);
        }
    }


    /**
     * Shared by the immediate path and the dialog path, so a save grant is reported the same way
     * from both; a missing listener makes it do nothing.
     */
    private void allowPermissionSave() {
        if (onPermissionResult == null) return;
        onPermissionResult.onAllowedPermissionResultSave();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is read because each request asks for one permission. An empty
        // array, as from a cancelled dialog, counts as not granted.
        // A screen recreated while the dialog was open holds no callback: the answer is dropped.
        if (onPermissionResult == null) return;
        // Codes not listed here, such as those from unrelated requests, fall out of the switch and
        // call nothing.
        switch (requestCode) {
            // A denied read or camera request calls no callback at all; only the write branch
            // below reports denial.
            case REQUEST_PERMISSION_READ_DO:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    onPermissionResult.onAllowedPermissionResultOpen(1);
                }
                return;
            case REQUEST_PERMISSION_READ:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    onPermissionResult.onAllowedPermissionResultOpen(0);
                }
                return;
            case REQUEST_PERMISSION_CAMERA_DO:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    onPermissionResult.onAllowedPermissionResultOpenCamera(1);
                }
                return;
            case REQUEST_PERMISSION_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    onPermissionResult.onAllowedPermissionResultOpenCamera(0);
                }
                return;
            // The write request is the only one whose denial is passed on, through
            // onDeniedPermissionResultSave.
            case REQUEST_PERMISSION_WRITE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    allowPermissionSave();
                } else {
                    // permission was denied
                    deniedPermissionSave();
                }
                return;
        }
    }

    /**
     * Reached only from the write branch above, after onRequestPermissionsResult has already
     * checked that the listener is not null.
     */
    private void deniedPermissionSave() {
        onPermissionResult.onDeniedPermissionResultSave();
    }


}

/*
 * Callbacks that tell a screen whether permission to save, open the gallery or open the camera was
 * granted.
 */
package com.norvonia.glitchapp.permission;

public interface OnPermissionResult {
    void onAllowedPermissionResultSave();

    void onAllowedPermissionResultOpen(int id);

    void onAllowedPermissionResultOpenCamera(int id);

    void onDeniedPermissionResultOpen();

    void onDeniedPermissionResultSave();
}

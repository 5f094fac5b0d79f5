package com.norvonia.glitchapp.glitchdynamic;

/**
 * Told once a rewarded video has been watched.
 */
public interface UnlockWithVideoCallback {

    void onUnlockedWithVideo();
}

/*
 * AdmobConfig calls onInterLoaded whenever its interstitial ad finishes loading.
 */
package com.norvonia.glitchapp.ads;

public interface AdmobListener {
    void onInterLoaded();
}

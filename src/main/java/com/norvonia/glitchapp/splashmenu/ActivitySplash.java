package com.norvonia.glitchapp.splashmenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.ads.AdmobConfig;
import com.norvonia.glitchapp.ads.AdmobListener;
import com.norvonia.glitchapp.homemenu.HomeActivity;
import com.norvonia.glitchapp.util.GlitchImageBilling;
import com.norvonia.glitchapp.util.GlitchImageBillingListener;
import com.norvonia.glitchapp.util.SaveState;

public class ActivitySplash extends AppCompatActivity implements GlitchImageBillingListener, AdmobListener {

    /** Home opens once, whichever of the purchase, the interstitial or the timer comes first. */
    private boolean homeStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        VideoView videoView = findViewById(R.id.videoView);

        // Splash video bundled as a raw resource
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131624088"));
        videoView.start();

        SaveState saveState = new SaveState(this);
        GlitchImageBilling glitchImageBilling = new GlitchImageBilling(this, this);
        // Purchased users skip billing and ad setup entirely.
        if (saveState.isPurchased()) {
            gotoHome();
        } else {
            glitchImageBilling.prepareBilling();
            AdmobConfig.setCtx(this);
            AdmobConfig.setAdmobListener(this);
            AdmobConfig.prepareInterstitialAds();
            AdmobConfig.loadRewardedAds(this);
        }

        // After 5000 ms, home is started unless the purchase or an ad opened it already. This caps
        // the splash wait.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoHome();
            }
        }, 5000);
    }

    private void gotoHome() {
        if (homeStarted) return;
        homeStarted = true;
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBillingReady() { }

    @Override
    public void onPurchaseSuccess() { }

    @Override
    public void onQueryPurchaseSuccess(boolean isPurchased) { }

    @Override
    public void onPurchaseFailed() { }

    @Override
    public void onBillingDisconnected() { }

    @Override
    public void onGetPriceSuccess(String price) { }

    /**
     * A loaded interstitial also starts home, if the 5-second timer posted in onCreate has not.
     */
    @Override
    public void onInterLoaded() {
        gotoHome();
    }
}

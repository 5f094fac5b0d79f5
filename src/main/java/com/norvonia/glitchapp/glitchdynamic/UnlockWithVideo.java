/*
 * Connects the watch-video button to a rewarded video ad and turns an earned reward into an
 * unlock. A tap passes this object to AdmobConfig.showRewarded as the ad listener. Of all the ad
 * events, only onRewarded acts: it saves the reward through SaveState and then notifies the
 * callback.
 */
package com.norvonia.glitchapp.glitchdynamic;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.ads.AdmobConfig;
import com.norvonia.glitchapp.util.SaveState;

/**
 * The watch-video button of the unlock panel: shows a rewarded video when one is loaded; once it
 * is watched the reward is saved and the callback told.
 */
public class UnlockWithVideo implements RewardedVideoAdListener {
    private final Activity activity;
    private final UnlockWithVideoCallback callback;

    public UnlockWithVideo(final Activity activity, UnlockWithVideoCallback callback) {
        this.activity = activity;
        this.callback = callback;
        activity.findViewById(R.id.buttonWatchVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // UnlockWithVideo.this is needed because a plain this here would be the click
                // listener, not the ad listener.
                AdmobConfig.showRewarded(activity, UnlockWithVideo.this);
            }
        });
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Saving comes before the callback, so a callback that rereads SaveState already sees the
        // reward.
        new SaveState(activity).saveLastRewarded();
        callback.onUnlockedWithVideo();
    }

    /**
     * Load, open, close and failure events change nothing. Only a granted reward unlocks.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}

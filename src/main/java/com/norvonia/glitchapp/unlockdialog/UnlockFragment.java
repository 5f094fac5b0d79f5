/*
 * Dialog offering two ways to unlock: watching a rewarded video or buying the pro upgrade. The
 * video path hands this fragment to AdmobConfig as the ad listener, and when the ad closes it
 * stamps the current time in SaveState, which then treats the app as unlocked for the next 24
 * hours. The upgrade path opens PurchaseActivity, which records the purchase itself.
 */
package com.norvonia.glitchapp.unlockdialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.ads.AdmobConfig;
import com.norvonia.glitchapp.util.SaveState;

public class UnlockFragment extends DialogFragment implements RewardedVideoAdListener {


    public static UnlockFragment newInstance() {
        UnlockFragment fragment = new UnlockFragment();
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unlock_fragment, container, false);
        view.findViewById(R.id.buttonShowRewarded).setOnClickListener(view1 -> {
            // The fragment itself is passed so that the ad's lifecycle callbacks below land here.
            AdmobConfig.showRewarded(getActivity(), UnlockFragment.this);
        });
        view.findViewById(R.id.buttonUpgradePro).setOnClickListener(view12 -> {
            Intent intent = new Intent(getActivity(), PurchaseActivity.class);
            // Started from the host activity; the dialog is not dismissed here.
            getActivity().startActivity(intent);
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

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
        // Written on close rather than in onRewarded, so the timestamp is stored whenever the ad
        // closes, whether or not a reward was granted.
        new SaveState(getActivity()).saveLastRewarded();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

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

/*
 * Keeps app-wide ad state in static fields: one interstitial ad, one rewarded video ad, the
 * context they use and the time the last interstitial appeared. setCtx has to run before
 * prepareInterstitialAds, showAds and the logging methods, since each of them builds on ctx.
 * showAds skips buyers and shows a loaded interstitial at most once every five minutes. Each
 * showing is recorded both in memory and in SaveState, so the limit holds across restarts. When no
 * ad can be shown, an ads_not_show analytics event records why.
 */
package com.norvonia.glitchapp.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvonia.glitchapp.util.SaveState;

import java.util.Date;

public class AdmobConfig {
    static Context ctx;
    public static InterstitialAd interstitialAd;
    public static String InterstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT";
    public static String BannerAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT";
    public static String RewardedAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT";
    public static Date lastShowAds;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static RewardedVideoAd mRewardedVideoAd;

    public static Context getCtx() {
        return ctx;
    }

    public static void setCtx(Context ctx) {
        AdmobConfig.ctx = ctx;
    }

    public static AdmobListener admobListener;

    public static void setAdmobListener(AdmobListener admobListener) {
        AdmobConfig.admobListener = admobListener;
    }

    public static void prepareInterstitialAds(){
        interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setAdUnitId(InterstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try{
                    // Any exception from the listener, including the NullPointerException when
                    // none was set, is swallowed so ad loading carries on.
                    admobListener.onInterLoaded();
                }catch (Exception e){

                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening an ad at once requests the next one, so a later showAds call can find an
                // ad already loaded.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public static void showAds(){
        // Nothing has been prepared yet, so there is nothing to show or log.
        if(interstitialAd==null){
            return;
        }
        SaveState state = new SaveState(ctx);
        if(state.isPurchased()) {
            return;
        }

        if (interstitialAd.isLoaded() && !AdmobConfig.isAdsShown()) {
            interstitialAd.show();
            lastShowAds = new Date();
            // Persisting the time lets isAdsShown keep enforcing the gap after a restart, when
            // lastShowAds is null again.
            state.saveLastAds();
        }else if(!interstitialAd.isLoaded()) {
            logFirebaseAdsNotLoaded();
        }else if(AdmobConfig.isAdsShown()){
            logFirebaseAdsIsShown();
        }
    }

    public static void logFirebaseAdsNotLoaded(){
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle bnd = new Bundle();
            // err 0 marks a showing missed because no ad was loaded; logFirebaseAdsIsShown sends
            // the same event with err 1 for the cooldown case.
            bnd.putInt("err",0);
            mFirebaseAnalytics.logEvent("ads_not_show", bnd);
        }catch (Exception e){

        }
    }

    public static void logFirebaseAdsIsShown(){
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle bnd = new Bundle();
            bnd.putInt("err",1);
            mFirebaseAnalytics.logEvent("ads_not_show", bnd);
        }catch (Exception e){

        }
    }

    /**
     * True while fewer than 300000 ms (5*60*1000) have passed since the last interstitial; a
     * showing 4 minutes ago gives 240000 ms, so this returns true. The in-memory time wins, and
     * the stored SaveState time is used only when this process has recorded none.
     */
    public static boolean isAdsShown(){
        if(lastShowAds != null)
            return new Date().getTime() - lastShowAds.getTime() < 5*60*1000;
        else {
            Date lastAds = new SaveState(ctx).getLastAds();
            // An ad was never shown, so no cooldown applies.
            if(lastAds == null)
                return false;
            return new Date().getTime() - lastAds.getTime() < 5*60*1000;
        }
    }

    public static void loadRewardedAds(Activity activity){
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.loadAd(RewardedAdUnitId, new AdRequest.Builder().build());
    }

    public static boolean showRewarded(Activity activity, RewardedVideoAdListener listener){
        // Returns false when loadRewardedAds was never called or the ad has not finished loading,
        // so callers can fall back.
        if(!isRewardedReady())
            return false;

        mRewardedVideoAd.show();
        mRewardedVideoAd.setRewardedVideoAdListener(listener);
        return true;
    }

    public static boolean isRewardedReady(){
        if(mRewardedVideoAd == null)
            return false;
        return mRewardedVideoAd.isLoaded();
    }
}

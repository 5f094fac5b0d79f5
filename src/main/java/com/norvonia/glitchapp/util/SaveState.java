/*
 * Keeps unlock and session state in the default shared preferences: ad and reward timestamps, a
 * purchase flag and the path of the last working image. A reward counts for 24 hours after it is
 * stamped, and isUnlocked combines that with the purchase flag. Every write uses commit, so the
 * value is on disk when the method returns.
 */
package com.norvonia.glitchapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class SaveState {
    SharedPreferences preferences;

    public SaveState(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveLastAds(){
        Date date = new Date();
        long timestamp = date.getTime();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("tsAds", timestamp);
        editor.commit();
    }

    public Date getLastAds(){
        if (preferences.contains("tsAds") == false){
            return null;
        }
        Date date = new Date(preferences.getLong("tsAds", 0));
        return date;
    }

    public void saveLastRewarded(){
        Date date = new Date();
        long timestamp = date.getTime();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("tsReward", timestamp);
        editor.commit();
    }

    public boolean isUnlocked(){
        return isPurchased() || isRewarded();
    }

    public boolean isRewarded(){
        if (preferences.contains("tsReward") == false){
            return false;
        }
        Date date = new Date(preferences.getLong("tsReward", 0));
        // compare 24 hr or 86400000 ms
        long rewardedInMS = new Date().getTime() - date.getTime();
        // Example: a stamp from 23 hours ago gives 82,800,000 ms, which is within 86,400,000, so
        // the result is true. After resetRewarded stores 0, the difference is the whole current
        // epoch time, so the result is false. A clock set back before the stamp gives a negative
        // difference, which also returns true.
        return  rewardedInMS <= 86400000 ? true : false;
    }

    public void savePurchase(boolean isPurchased){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isPurchase", isPurchased);
        editor.commit();
    }

    public boolean isPurchased(){
        if (preferences.contains("isPurchase") == false){
            return false;
        }
       // The default is never used, because the key was just found to be present.
       return preferences.getBoolean("isPurchase", true);
    }

    public void removePurchaseData(){
        Date date = new Date();
        long timestamp = date.getTime();
        SharedPreferences.Editor editor = preferences.edit();
        // Clears every key, not only the purchase flag, so the reward stamp, the ad stamp and the
        // last image path are removed too.
        editor.clear();
        editor.commit();
    }

    public void saveLastUri(String uri){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastUri", uri);
        editor.commit();
    }

    public String getLastUri(){
        if (preferences.contains("lastUri") == false){
            return "";
        }
        return preferences.getString("lastUri", "");
    }

    public void resetRewarded(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("tsReward", 0);
        editor.commit();
    }
}

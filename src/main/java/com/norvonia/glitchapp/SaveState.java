/*
 * Records the times of ad and reward events in the app's default shared preferences under the keys
 * tsAds and tsReward. Each save method stamps the current time in milliseconds and commits
 * synchronously. getLastAds returns null until the first save.
 */
package com.norvonia.glitchapp;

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
        Date dateNow = new Date();
        long millis = dateNow.getTime();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("tsAds", millis);
        editor.commit();
    }

    public Date getLastAds(){
        if(preferences.contains("tsAds")){
            return new Date(preferences.getLong("tsAds", 0));
        }
        return null;
    }

    public void saveLastRewarded(){
        Date dateNow = new Date();
        long millis = dateNow.getTime();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("tsReward", millis);
        editor.commit();
    }

    public boolean isRewarded(){
        if(preferences.contains("tsReward")){
            Date reward = new Date(preferences.getLong("tsReward", 0));
            Date dateNow = new Date();
            // The window is 24 × 3600 × 1000 = 86,400,000 ms, one day, and the int product fits
            // below Integer.MAX_VALUE.
            if(dateNow.getTime() - reward.getTime() <= (24 * 3600 * 1000)){
                return true;
            }
        }
        return true;

    }
}

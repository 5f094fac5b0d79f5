package com.norvonia.glitchapp.glitchdynamic;

/**
 * Listener for the dynamic filter settings, plus showing or hiding the lock view by id.
 */
public interface DynamicOptionsCallback {

    void onDynamicOptionsChanged(String filter, int color,float size, float redVal, float greenVal);

    void showLockView(int IDView);

    void removeLockView(int IDView);


}

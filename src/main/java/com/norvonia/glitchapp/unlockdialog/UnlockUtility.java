/*
 * Shows and dismisses the unlock dialog on an activity's support fragment manager, matching the
 * two calls through the tag "fragment_alert".
 */
package com.norvonia.glitchapp.unlockdialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class UnlockUtility {
    public static void showUnlockDialog(FragmentActivity fragmentActivity){
        FragmentManager ft = fragmentActivity.getSupportFragmentManager();
        UnlockFragment unlockFragment = UnlockFragment.newInstance();
        unlockFragment.show(ft, "fragment_alert");
    }

    public static void hideUnlockDialog(FragmentActivity fragmentActivity){
        FragmentManager ft = fragmentActivity.getSupportFragmentManager();
        // Returns null when no fragment is registered under the tag, and then nothing is
        // dismissed.
        Fragment prev = ft.findFragmentByTag("fragment_alert");
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

}

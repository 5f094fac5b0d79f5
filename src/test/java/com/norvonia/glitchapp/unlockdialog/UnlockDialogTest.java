/*
 * Tests the unlock dialog that RgbShiftActivity shows for a locked card: it closes on resume, a
 * watch tap with no video loaded unlocks nothing, a closed rewarded video unlocks, the 24-hour
 * reward window holds, and the purchase screen shows the price and behaves for unpaid and paid
 * buys. The helpers start the screen on a small red JPEG, tap card 3 and return the dialog found
 * under the "fragment_alert" tag, idling the main looper so that fragment transactions are
 * committed before the lookup.
 */
package com.norvonia.glitchapp.unlockdialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.TestStore;
import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.ads.AdmobConfig;
import com.norvonia.glitchapp.rgbshiftmenu.RgbShiftActivity;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnlockDialogTest {

    @After
    public void tearDown() {
        // TestStore keeps its price, paid flag and connection count across tests, so it is reset
        // after each one.
        TestStore.reset();
    }

    private static ActivityController<RgbShiftActivity> rgbShift() throws Exception {
        File picture = Fixtures.jpeg(new File(Fixtures.app().getFilesDir(), "pic.jpg"), 40, 30, Color.RED);
        return Fixtures.startOn(RgbShiftActivity.class, picture);
    }

    /** Taps the first locked card (GB-shift) and returns the unlock dialog it shows, or null. */
    private static UnlockFragment tapLockedCard(FragmentActivity screen) {
        ((ViewGroup) screen.findViewById(R.id.buttonFilterContainer)).getChildAt(3).performClick();
        return dialog(screen);
    }

    private static UnlockFragment dialog(FragmentActivity screen) {
        // Idles first, because the dialog is added by a fragment transaction that runs later on
        // the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return (UnlockFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_alert");
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockedCardOpensDialogHiddenOnResume() throws Exception {
        ActivityController<RgbShiftActivity> screen = rgbShift();
        assertNotNull(tapLockedCard(screen.get()));
        // A pause and resume must dismiss the open dialog.
        screen.pause().resume();
        assertNull(dialog(screen.get()));
    }

    @Test
    public void watchVideoUnlocksNothingWhileNoVideoLoaded() throws Exception {
        RgbShiftActivity screen = rgbShift().get();
        // Rewarded ads are requested, but the tap below still finds no loaded video.
        AdmobConfig.loadRewardedAds(screen);
        click(tapLockedCard(screen).getView(), R.id.buttonShowRewarded);
        assertFalse(new SaveState(screen).isUnlocked());
        // The card still opens the dialog, so it is still locked.
        assertNotNull(tapLockedCard(screen));
    }

    @Test
    public void closedRewardedVideoUnlocksCards() throws Exception {
        ActivityController<RgbShiftActivity> screen = rgbShift();
        // Calls the close callback directly, which is enough to record the reward.
        tapLockedCard(screen.get()).onRewardedVideoAdClosed();
        screen.pause().resume();
        // After resume, the card no longer shows the dialog, so null here means it is unlocked.
        assertNull(tapLockedCard(screen.get()));
    }

    @Test
    public void unlockedWhenPurchasedOrRewardedWithin24Hours() {
        SaveState state = new SaveState(Fixtures.app());
        PreferenceManager.getDefaultSharedPreferences(Fixtures.app()).edit()
                .putLong("tsReward", System.currentTimeMillis() - 86_000_000L).commit();
        assertTrue(state.isRewarded() && state.isUnlocked());
        PreferenceManager.getDefaultSharedPreferences(Fixtures.app()).edit()
                .putLong("tsReward", System.currentTimeMillis() - 86_500_000L).commit();
        assertFalse(state.isRewarded() || state.isUnlocked());
        state.savePurchase(true);
        // A purchase alone unlocks, even with the reward expired.
        assertTrue(state.isUnlocked());
    }

    @Test
    public void upgradeShowsPriceAndUnpaidBuyChangesNothing() throws Exception {
        // The store lists the product at "$2.99", which the purchase screen must show.
        TestStore.sell("glitch_pro", "$2.99");
        RgbShiftActivity screen = rgbShift().get();
        click(tapLockedCard(screen).getView(), R.id.buttonUpgradePro);
        Intent upgrade = Fixtures.started(screen);
        assertEquals(PurchaseActivity.class.getName(), upgrade.getComponent().getClassName());
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, upgrade).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$2.99", ((TextView) purchase.findViewById(R.id.priceTextView)).getText().toString());
        click(purchase.getWindow().getDecorView(), R.id.confirmBuyButton);
        // Without payment, the buy tap neither closes the screen nor records a purchase.
        assertFalse(purchase.isFinishing());
        assertFalse(new SaveState(purchase).isPurchased());
    }

    @Test
    public void paidPurchaseIsSavedAndOpensLockedCards() throws Exception {
        // The store reports the buy as paid, so the tap saves the purchase and finishes.
        TestStore.makePaid();
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        click(purchase.getWindow().getDecorView(), R.id.confirmBuyButton);
        assertTrue(purchase.isFinishing());
        assertTrue(new SaveState(purchase).isPurchased());
        RgbShiftActivity screen = rgbShift().get();
        View card = ((ViewGroup) screen.findViewById(R.id.buttonFilterContainer)).getChildAt(3);
        // After purchase, card 3 hides its lock icon and opens no dialog.
        assertEquals(View.GONE, card.findViewById(R.id.lock_image).getVisibility());
        assertNull(tapLockedCard(screen));
    }
}

/*
 * Tests both splash paths. An unpaid user gets one billing connection, an interstitial ad and
 * HomeActivity after five seconds. A saved purchase opens HomeActivity at once, with no billing
 * connection and no later start.
 */
package com.norvonia.glitchapp.splashmenu;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.TestStore;
import com.norvonia.glitchapp.Fixtures;
import com.norvonia.glitchapp.ads.AdmobConfig;
import com.norvonia.glitchapp.homemenu.HomeActivity;
import com.norvonia.glitchapp.util.SaveState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @Test
    public void unpaidSetsUpBillingAndAdsThenOpensHomeAfterFiveSeconds() {
        // The count is read first because TestStore's counter carries over between tests, so only
        // the change is checked.
        int connections = TestStore.connections();
        // Cleared so that the non-null check proves this splash loaded the ad.
        AdmobConfig.interstitialAd = null;
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(connections + 1, TestStore.connections());
        assertNotNull(AdmobConfig.interstitialAd);
        // Nothing has started at 4.9 s. The next 100 ms reach 5 s, and HomeActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(Fixtures.started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent home = Fixtures.started(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void savedPurchaseOpensHomeAtOnceWithoutBilling() {
        new SaveState(Fixtures.app()).savePurchase(true);
        int connections = TestStore.connections();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(HomeActivity.class.getName(), Fixtures.started(splash).getComponent().getClassName());
        // An unchanged count shows that no billing connection was made.
        assertEquals(connections, TestStore.connections());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // No second start follows once the five-second delay has passed.
        assertNull(Fixtures.started(splash));
    }
}

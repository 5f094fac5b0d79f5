/*
 * Checks that the manifest resolves the messaging-event action in this package to
 * MyFirebaseMessagingService, then starts that service under Robolectric with a "title" extra and
 * expects the extra's text to appear in the captured log.
 */
package com.norvonia.glitchapp.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.norvonia.glitchapp.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void declaredServiceHandsEachMessageToTheSdk() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(Fixtures.app().getPackageName());
        List<ResolveInfo> found = Fixtures.app().getPackageManager().queryIntentServices(event, 0);
        // Only the first match is compared, and an empty result fails here with an index error
        // rather than an assertion.
        assertEquals(MyFirebaseMessagingService.class.getName(), found.get(0).serviceInfo.name);

        // The stub base class's onStartCommand turns the intent extras into a RemoteMessage before
        // stopping itself.
        Robolectric.buildService(MyFirebaseMessagingService.class, event.putExtra("title", "new filters")).create().startCommand(0, 1);
        boolean logged = false;
        // Any tag counts; the loop only asks whether some log message contains the title.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logged |= item.msg.contains("new filters");
        assertTrue(logged);
    }
}

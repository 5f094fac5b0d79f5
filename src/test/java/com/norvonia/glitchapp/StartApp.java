package com.norvonia.glitchapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (the manifest's launcher activity), lets the splash's 5 s pass,
 * follows the intent the splash starts, and prints the screen it reached with its buttons' labels.
 * Run it with `mvn -q test -Dtest=StartApp`; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = Fixtures.app().getPackageManager().getLaunchIntentForPackage(Fixtures.app().getPackageName());
        Activity splash = open(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Fixtures.started(splash);
        assertNotNull("the splash started no screen", next);
        Activity screen = open(next);
        StringBuilder labels = new StringBuilder();
        collect(screen.getWindow().getDecorView(), labels);
        System.out.println("Screen: " + screen.getClass().getName() + "\nButtons:" + labels);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void collect(View view, StringBuilder labels) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            labels.append(" [").append(((Button) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}

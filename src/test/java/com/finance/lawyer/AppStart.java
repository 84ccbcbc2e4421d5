/*
 * Boots the app through its launcher entry, waits for the first screen to move on, then prints the
 * class and visible texts of the screen it reaches. It asserts nothing and fails only if a step
 * throws.
 */
package com.finance.lawyer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the backend stand-in on 127.0.0.1, the app booted from its manifest, the launcher
 * activity that PackageManager resolves launched, the main looper run in real time until the splash routes
 * on, and the screen then up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Resolved through PackageManager, so the run follows whichever activity the manifest
        // declares as the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Host.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        // Waits until the first activity has started another one, which Host.next then brings up.
        Host.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity screen = Host.next(splash);
        // Gives the new screen extra main-looper time so the texts it loads are shown before they
        // are printed.
        Host.run(500);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Host.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}

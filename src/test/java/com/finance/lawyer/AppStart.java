package com.finance.lawyer;

import android.app.Activity;

import com.finance.lawyer.testsupport.Host;
import com.finance.lawyer.welcome.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the backend stand-in on 127.0.0.1, the app booted from its manifest, the launcher
 * activity launched, the main looper run in real time until the splash routes on, and the screen then up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Activity splash = Host.launch(WelcomeActivity.class);
        Host.run(2500);
        Activity screen = Host.next(splash);
        Host.run(500);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Host.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}

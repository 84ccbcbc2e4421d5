/*
 * Tracks whether any activity of the app is resumed, after a single registration through init on
 * the Application. A resume sets the flag at once and cancels a pending check. A pause schedules a
 * check 500 ms later, which clears the flag only if no resume arrived in between. This covers the
 * gap between one activity pausing and the next resuming, so switching screens does not count as
 * leaving. getInstance exposes the shared object for isForeground.
 */
package com.eldavan.lib.im.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static final int BACKGROUND_DELAY_MS = 500;
    private static String TAG = Foreground.class.getSimpleName();
    private static Foreground INSTANCE = new Foreground();
    private boolean foreground = false, paused = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class,
     * because INSTANCE is built during class initialisation.
     */
    private Handler handler = new Handler();
    private Runnable backgroundCheckRunnable;


    private Foreground() {
    }


    /**
     * 初始化Foreground监听。
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    /**
     * 获取Foreground实例。
     */
    public static Foreground getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }


    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (backgroundCheckRunnable != null) {
            handler.removeCallbacks(backgroundCheckRunnable);
        }
        // The previous check is removed first, so at most one delayed check is pending and it
        // always belongs to the latest pause.
        handler.postDelayed(backgroundCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // Both flags are read when the check runs, not when it was posted, so a resume in
                // the meantime keeps the app marked foreground.
                if (foreground && paused) {
                    foreground = false;
                    Log.i(TAG, "went background");
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, BACKGROUND_DELAY_MS);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        foreground = true;
        if (backgroundCheckRunnable != null) {
            handler.removeCallbacks(backgroundCheckRunnable);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 当前application是否在前台。
     */
    public boolean isForeground() {
        return foreground;
    }
}

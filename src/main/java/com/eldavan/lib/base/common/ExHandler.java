/*
 * Lets any thread run work on the main thread through one static Handler bound to the main Looper,
 * created when the class loads.
 */
package com.eldavan.lib.base.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class ExHandler {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 延迟在主线程执行
     */
    public static void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    /**
     * 移除还未执行的r
     */
    public static void removeCallbacks(Runnable r) {
        // Matches by Runnable identity, so the same instance given to postDelayed must be passed
        // here; a run that has already started is unaffected.
        mainHandler.removeCallbacks(r);
    }
}

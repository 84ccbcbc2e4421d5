/*
 * Thin wrapper over android.util.Log that checks ExAppConfig.enabled on every call, so changing
 * the flag takes effect at once; calls without a tag use "ExLog".
 */
package com.eldavan.lib.base.utils;

import android.util.Log;

import com.eldavan.lib.base.ExAppConfig;

/**
 * 日志工具类，ExAppConfig.enabled为false时不打印
 */
public class ExLogUtils {

    private static final String TAG = "ExLog";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (ExAppConfig.enabled) {
            // String.valueOf makes a null message print as "null".
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void debug(Object msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        if (ExAppConfig.enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}

/*
 * Stores simple key-value settings in one private SharedPreferences file, fetched from the
 * application context on each call. Writes use apply, which updates the in-memory values at once
 * and saves to disk in the background. Missing keys read as "", 0 or false.
 */
package com.eldavan.lib.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，使用Application的Context
 */
public class ExSpUtils {

    private static final String SP_NAME = "ex_sp";

    private static SharedPreferences getSp() {
        return ExAppUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有时返回""
     */
    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        // Missing keys read as 0 here; the two-argument form takes another default.
        return getLong(key, 0);
    }

    public static long getLong(String key, long def) {
        return getSp().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }
}

/*
 * Keeps one boolean in a private preferences file that records whether emoji setup is done;
 * reading a key that was never written gives false.
 */
package com.eldavan.lib.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static final String PREFS_NAME = "im_emoji_sp";
    public static final String KEY_EMOJI_INIT = "emoji_init";

    public static boolean isEmojiInitialized(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_EMOJI_INIT, false);
    }

    public static void setEmojiInitialized(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply updates the in-memory value at once and writes to disk in the background.
        sp.edit().putBoolean(KEY_EMOJI_INIT, status).apply();
    }
}

package com.tencent.bugly.imsdk.proguard;

/**
 * Stand-in for the IM SDK's bundled Bugly: its own logger. a(Throwable) is true when the error
 * was logged here, so the caller need not print it.
 */
public final class w {
    public static boolean a(Throwable th) {
        return false;
    }
}

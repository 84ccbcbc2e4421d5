package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's common SDK (statistics init). The served jar (com.umeng.umsdk:common
 * 2.0.0) has no stack map frames and fails bytecode verification on a Java 17 VM.
 */
public class UMConfigure {
    private static String appKey;
    private static String channel;
    private static int deviceType;

    /**
     * Registers the app key and channel; the app uses nothing of the statistics afterwards.
     */
    public static synchronized void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        // Only stores these values, unlike Umeng's init, which starts its SDK; nothing starts
        // here.
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
    }
}

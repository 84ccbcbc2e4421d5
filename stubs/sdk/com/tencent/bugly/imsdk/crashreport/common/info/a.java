package com.tencent.bugly.imsdk.crashreport.common.info;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Stand-in for the IM SDK's bundled Bugly: the app info it reports with. d is the app version;
 * C, the native crash handler, stays null since there is no native part.
 */
public class a {
    private static a instance;

    public String d = "";
    public NativeLog C;

    /**
     * Native side of the log, appendLogToNative hands it one line.
     */
    public interface NativeLog {
        boolean appendLogToNative(String level, String tag, String log);
    }

    private a(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            d = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
        }
    }

    public static synchronized a a(Context context) {
        if (instance == null && context != null) {
            instance = new a(context);
        }
        return instance;
    }

    public static synchronized a b() {
        return instance;
    }
}

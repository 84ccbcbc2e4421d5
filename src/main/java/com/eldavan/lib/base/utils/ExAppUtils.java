/*
 * Static access to application-wide Android services through one Context, which ExApplication
 * stores with init before onInit. Every method reads that field, so calls made before init throw
 * NullPointerException. The package lookups catch NameNotFoundException and return "" or null
 * instead of throwing.
 */
package com.eldavan.lib.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

/**
 * App相关工具类，使用Application的Context
 */
public class ExAppUtils {

    private static Context context;

    /**
     * ExApplication在onInit之前调用
     *
     * @param appContext application
     */
    public static void init(Context appContext) {
        // Keeps the application context rather than the argument, so the static field never holds
        // an Activity.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getString(int resId, Object... args) {
        // args fill the format specifiers in the string resource.
        return context.getString(resId, args);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    public static boolean isMainThread() {
        // False on any thread other than the main one, including threads with no Looper, where
        // myLooper returns null.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 版本名称，取不到时返回""
     */
    public static String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A null versionName becomes "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取AndroidManifest中application的meta-data，数字值也以字符串返回，没有时返回null
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // String.valueOf covers values that are not strings, so an integer 123 returns "123";
            // a key with no value returns null.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 应用签名证书(第一个)，取不到时返回""
     */
    @SuppressWarnings("deprecation")
    public static String getAppSignature() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                // Only the first signature is returned, as toCharsString text.
                return info.signatures[0].toCharsString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 打开拨号界面
     *
     * @param activity 页面
     * @param phone    电话号码
     */
    public static void callPhone(Activity activity, String phone) {
        // A null activity is ignored.
        if (activity != null) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}

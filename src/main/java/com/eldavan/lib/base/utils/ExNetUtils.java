/*
 * Reports connectivity from the ConnectivityManager's active network, reached through the
 * ExAppUtils context. Both methods treat a missing manager, no active network and a network that
 * is not connected the same way: isConnected returns false and getNetworkType returns 0.
 */
package com.eldavan.lib.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class ExNetUtils {

    private static final int TYPE_OTHER = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) ExAppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有网络连接
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：0其他(含无网络)，1 WiFi，2 移动网络
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_OTHER;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return TYPE_MOBILE;
        }
        // Connected networks of any other kind return 0, the same value as no connection.
        return TYPE_OTHER;
    }
}

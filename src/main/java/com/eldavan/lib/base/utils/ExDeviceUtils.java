/*
 * Reads device details through the ExAppUtils application context and the java.net interfaces.
 * Each lookup turns a missing value into "" instead of null. queryDeviceInfo bundles the carrier
 * name, MAC and IP into one map and scans the network interfaces, so it is meant for a worker
 * thread.
 */
package com.eldavan.lib.base.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;

/**
 * 设备信息工具类
 */
public class ExDeviceUtils {

    /**
     * ANDROID_ID，取不到时返回""
     */
    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(ExAppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getDeviceId() {
        // Same value as getAndroidId.
        return getAndroidId();
    }

    /**
     * 第一个非回环的IPv4地址，没有时返回""
     */
    public static String getIpAddress() {
        try {
            // Walks the interfaces and their addresses in the order the system lists them and
            // stops at the first match, skipping IPv6 addresses. A null interface list makes
            // Collections.list throw, and the catch turns that into "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * wlan0的MAC地址，没有时返回""
     */
    public static String getMacAddress() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            // A missing wlan0 interface and a missing hardware address both end in "".
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac != null) {
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Two uppercase hex digits per byte, joined by colons: bytes 0x0A and -1 give
                    // "0A:FF".
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 运营商名称
     */
    public static String getCarrierName() {
        TelephonyManager tm = (TelephonyManager) ExAppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * 查询设备信息(较慢，在工作线程调用)
     *
     * @return 运营商、MAC、IP
     */
    public static Object queryDeviceInfo() {
        HashMap<String, String> info = new HashMap<>();
        // Keys are "carrierName", "mac" and "ip", and each value is "" when unknown.
        info.put("carrierName", getCarrierName());
        info.put("mac", getMacAddress());
        info.put("ip", getIpAddress());
        return info;
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension by name and returns 0 when it does
        // not exist.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}

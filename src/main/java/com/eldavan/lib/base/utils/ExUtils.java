/*
 * Static helpers: emptiness and size checks that treat null as empty, a click throttle kept in one
 * static timestamp shared by every caller, lenient number parsing and money formatting that fall
 * back instead of throwing, and null-to-empty string conversion.
 */
package com.eldavan.lib.base.utils;

import android.os.SystemClock;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Map;

/**
 * 通用工具类
 */
public class ExUtils {

    /**
     * Shared by all callers of canClick, so a click accepted anywhere blocks clicks everywhere for
     * the next interval.
     */
    private static long lastClickTime;

    /**
     * null、空字符串、空集合、空Map、空数组返回true，其他对象只判断null
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /**
     * null返回0
     */
    public static int getSize(Collection collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 防止快速重复点击，第一次或距上次允许的点击超过interval毫秒才返回true
     *
     * @param interval 间隔(毫秒)
     */
    public static boolean canClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet; elapsedRealtime ignores wall-clock changes. With interval 500,
        // clicks at 1000 and 1300 give true then false, and 1500 gives true again because 500 >=
        // 500.
        if (lastClickTime == 0 || now - lastClickTime >= interval) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static double parseFloat(String str, double def) {
        try {
            // Every exception is caught, so null input (trim throws) and unparsable text both
            // return def.
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 保留两位小数，如"12.5"显示为"12.50"；不是数字时返回"0.00"
     */
    public static String formatMoney(String money) {
        try {
            // The pattern always prints two decimals and at least one integer digit, so 0.5
            // becomes "0.50" and 3 becomes "3.00"; null input also lands in the catch.
            return new DecimalFormat("0.00").format(Double.parseDouble(money.trim()));
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * null返回""
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}

/*
 * Validates phone numbers, email addresses and Chinese names with precompiled patterns, and masks
 * phone numbers. Every check returns false for null or empty input before any matching.
 */
package com.eldavan.lib.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class ExRegularUtils {

    /**
     * 11位手机号
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * 2位以上中文姓名，少数民族姓名可含·
     */
    private static final Pattern REAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");

    /**
     * Needs 11 digits, starting with 1 and with a second digit from 3 to 9: "13800138000" passes
     * and "12800138000" fails.
     */
    public static boolean isPhoneNumber(String str) {
        return !TextUtils.isEmpty(str) && PHONE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return !TextUtils.isEmpty(str) && EMAIL.matcher(str).matches();
    }

    public static boolean isRealName(String str) {
        // The length check rejects a single character, which the pattern alone would accept.
        return !TextUtils.isEmpty(str) && str.length() >= 2 && REAL_NAME.matcher(str).matches();
    }

    /**
     * 隐藏手机号中间4位，如138****8000；不是11位时原样返回
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps the first 3 and the last 4 characters without checking that they are digits.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

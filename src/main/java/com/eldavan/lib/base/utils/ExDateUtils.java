/*
 * Formats a millisecond timestamp with a pattern, using the default locale and time zone.
 */
package com.eldavan.lib.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class ExDateUtils {

    /**
     * 格式化时间
     *
     * @param millis  毫秒时间
     * @param pattern 格式，如yyyy-MM-dd
     */
    public static String formatDate(long millis, String pattern) {
        // A new SimpleDateFormat on each call means calls from different threads never share a
        // formatter.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}

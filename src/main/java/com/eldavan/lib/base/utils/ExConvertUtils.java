/*
 * Conversion helpers: dp to pixels using the display density from ExAppUtils, JSON to and from
 * objects through fastjson, integer parsing with a fallback, and turning bytes or streams into
 * strings, Bitmaps or streams.
 */
package com.eldavan.lib.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 转换工具类，json基于fastjson
 */
public class ExConvertUtils {

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * ExAppUtils.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * 值为null的字段也输出
     */
    public static String toJsonWithNullValues(Object obj) {
        // Plain toJson leaves out null fields, while this variant writes them as null.
        return JSON.toJSONString(obj, SerializerFeature.WriteMapNullValue);
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static int toInt(String str, int def) {
        try {
            // trim allows surrounding spaces, so " 42 " gives 42; null, "4.2" or an out-of-range
            // value falls back to def.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 按UTF-8读取全部内容，读取失败返回null
     */
    public static String inputStreamToString(InputStream input) {
        if (input == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            // Reads 1024 chars at a time, so input of any size is appended piece by piece.
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure part way through discards what was already read and returns null.
            return null;
        } finally {
            // The reader is closed after success and failure alike.
            ExFileUtils.closeQuietly(reader);
        }
        return builder.toString();
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            // Null and empty arrays return null without calling the decoder.
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static InputStream toInputStream(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return new ByteArrayInputStream(bytes);
    }
}

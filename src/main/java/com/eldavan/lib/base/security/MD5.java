/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.eldavan.lib.base.security;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 计算字符串的MD5，返回32位小写十六进制；空字符串返回""
     *
     * @param str 原始字符串(UTF-8)
     * @return 摘要
     */
    public static String encode(String str) {
        // Null and empty input both return "" without hashing.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // High nibble first; the mask drops the sign bits that >> copies from a negative
                // byte. Example: byte -91 (0xA5) >> 4 is -6, which masks to 10 and gives "a", and
                // the low nibble 5 gives "5".
                chars[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Response cache on top of DiskCache. The constructor derives a key from url and an extra string,
 * the policy list says when the cached copy may be used, and shouldStore is true once any policy
 * is set. Each put writes the value plus a second entry under the key with "_time" appended, which
 * holds the write time in milliseconds; isExpired compares that time against cacheTime seconds on
 * every read.
 */
package com.eldavan.lib.base.http;

import com.eldavan.lib.base.cache.DiskCache;

import java.util.ArrayList;

/**
 * 请求的响应缓存，存储在DiskCache中
 * 缓存策略：1001 无网络时使用缓存；1002 请求超时使用缓存；1003 请求失败使用缓存；
 * 1004 服务器返回304且无内容时使用缓存；1005 以304返回缓存
 */
public class HttpCache {
    private static final String TIME_SUFFIX = "_time";

    private String key;
    /**
     * setCacheMode checks contains first, so the same code is never added twice.
     */
    private ArrayList<Integer> policies = new ArrayList<>();
    /**
     * 缓存有效时间，单位秒，小于等于0表示不过期
     */
    private long cacheTime;

    public HttpCache(String url, String extra) {
        this.key = DiskCache.getInstance().buildKey(url, extra);
    }

    public String getKey() {
        return key;
    }

    public boolean hasPolicy(int policy) {
        return policies.contains(policy);
    }

    /**
     * Replaces the whole policy list with the given one, or with an empty list for null; later
     * setCacheMode calls add to that same list.
     */
    public void setIgnoredCodes(ArrayList<Integer> ignoredCodes) {
        this.policies = ignoredCodes != null ? ignoredCodes : new ArrayList<Integer>();
    }

    public void setCacheMode(int cacheMode) {
        if (!policies.contains(cacheMode)) {
            policies.add(cacheMode);
        }
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * 设置了缓存策略才存储响应
     */
    public boolean shouldStore() {
        return !policies.isEmpty();
    }

    /**
     * 没有缓存或缓存过期时返回空字符串
     */
    public String getString(String key) {
        // The key argument, not the key built in the constructor, picks the entry, and expiry is
        // checked before the disk read.
        if (isExpired(key)) {
            return "";
        }
        return DiskCache.getInstance().getString(key);
    }

    /**
     * 没有缓存或缓存过期时返回null
     */
    public byte[] getBytes(String key) {
        if (isExpired(key)) {
            return null;
        }
        return DiskCache.getInstance().getBytes(key);
    }

    public void putString(String key, String value) {
        DiskCache.getInstance().putString(key, value);
        DiskCache.getInstance().putString(key + TIME_SUFFIX, String.valueOf(System.currentTimeMillis()));
    }

    public void putBytes(String key, byte[] value) {
        DiskCache.getInstance().putBytes(key, value);
        DiskCache.getInstance().putString(key + TIME_SUFFIX, String.valueOf(System.currentTimeMillis()));
    }

    private boolean isExpired(String key) {
        // A zero or negative cacheTime means entries never expire, and the timestamp is not read.
        if (cacheTime <= 0) {
            return false;
        }
        String time = DiskCache.getInstance().getString(key + TIME_SUFFIX);
        try {
            // Example: with cacheTime 60, an entry written 70,000 ms ago gives 70,000 > 60,000 and
            // is expired, while one written 50,000 ms ago is still valid.
            return System.currentTimeMillis() - Long.parseLong(time) > cacheTime * 1000;
        } catch (NumberFormatException e) {
            // A missing or non-numeric timestamp counts as expired, since Long.parseLong also
            // throws for null.
            return true;
        }
    }
}

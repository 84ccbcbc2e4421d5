/*
 * Interface for a set of headers keyed by name, with getHeaders exposing the pairs as an ArrayMap.
 */
package com.eldavan.lib.base.http.definition;

import android.support.v4.util.ArrayMap;

/**
 * HTTP 头部
 */
public interface Headers {

    void set(String name, String value);

    void remove(String name);

    void clear();

    String get(String name);

    ArrayMap<String, String> getHeaders();
}

/*
 * Keeps request headers as one value per name in an ArrayMap and names common request headers as
 * constants. OKHttpRequest.buildRequest copies every pair from getHeaders onto the outgoing
 * request.
 */
package com.eldavan.lib.base.http;

import android.support.v4.util.ArrayMap;

import com.eldavan.lib.base.http.definition.Headers;

/**
 * HTTP request headers.
 */

public class RequestHeader implements Headers {
    /**
     * Names are matched exactly, so "accept" and "Accept" become two entries and both are sent.
     */
    private ArrayMap<String, String> headers;

    public static final String ACCEPT = "Accept";
    public static final String ACCEPT_CHARSET = "Accept-Charset";
    public static final String ACCEPT_ENCODING = "Accept-Encoding";
    public static final String ACCEPT_LANGUAGE = "Accept-Language";
    public static final String AUTHORIZATION = "Authorization";
    public static final String CONNECTION = "Connection";
    public static final String COOKIE = "Cookie";
    public static final String EXPECT = "Expect";
    public static final String FROM = "From";
    public static final String HOST = "Host";
    public static final String IF_MATCH = "If-Match";
    public static final String IF_NONE_MATCH = "If-None-Match";
    public static final String IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String IF_UNMODIFIED_SINCE = "If-Unmodified-Since";
    public static final String IF_RANGE = "If-Range";
    public static final String MAX_FORWARDS = "Max-Forwards";
    public static final String RANGE = "Range";
    public static final String USER_AGENT = "User-Agent";

    public RequestHeader() {
        headers = new ArrayMap<>();
    }

    /**
     * Setting a name again replaces its value, so one header can't carry several values this way.
     */
    @Override
    public void set(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void remove(String name) {
        headers.remove(name);
    }

    @Override
    public void clear() {
        headers.clear();
    }

    @Override
    public String get(String name) {
        return headers.get(name);
    }

    /**
     * Returns the map field itself, so changes made through it change this object.
     */
    @Override
    public ArrayMap<String, String> getHeaders() {
        return headers;
    }

}

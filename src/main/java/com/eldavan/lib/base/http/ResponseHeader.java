/*
 * Keeps response headers as one value per name in an ArrayMap and names common response headers as
 * constants. OKHttpRequest.toHttpResponse fills it from the OkHttp response, keeping the last
 * value of each repeated name.
 */
package com.eldavan.lib.base.http;

import android.support.v4.util.ArrayMap;

import com.eldavan.lib.base.http.definition.Headers;

/**
 * HTTP response headers.
 */

public class ResponseHeader implements Headers {
    /**
     * Names are matched exactly, so get("etag") misses an entry stored as "ETag".
     */
    private ArrayMap<String, String> headers;

    public static final String TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String ETAG = "ETag";
    public static final String EXPIRES = "Expires";
    public static final String SET_COOKIE = "Set-Cookie";
    public static final String RETRY_AFTER = "Retry-After";
    public static final String LAST_MODIFIED = "Last-Modified";
    public static final String ALLOW = "Allow";
    public static final String AGE = "Age";
    public static final String CONTENT_LANGUAGE = "Content-Language";
    public static final String CONTENT_ENCODING = "Content-Encoding";
    public static final String CONTENT_LOCATION = "Content-Location";
    public static final String CONTENT_MD5 = "Content-MD5";
    public static final String CONTENT_RANGE = "Content-Range";
    public static final String LOCATION = "Location";

    public ResponseHeader() {
        headers = new ArrayMap<>();
    }

    /**
     * A second set for the same name replaces the first value.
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
     * Returns the map field itself, so edits made through it change this object.
     */
    @Override
    public ArrayMap<String, String> getHeaders() {
        return headers;
    }

}

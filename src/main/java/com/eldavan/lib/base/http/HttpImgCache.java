/*
 * HttpCache whose key comes from the url and a mimeType.
 */
package com.eldavan.lib.base.http;

/**
 * 图片的响应缓存，以url和mimeType作为key
 */
public class HttpImgCache extends HttpCache {

    public HttpImgCache(String url, String mimeType) {
        super(url, mimeType);
    }
}

/*
 * Holds per-request options on top of the inherited HttpConfig settings: switches for progress,
 * mock, gzip and caching, the callback that receives progress, the asset path of the mock data, a
 * cache object and a timeout. When a request carries one, OKHttpRequest builds a per-call client
 * and reads the progress, gzip and mock switches and the callback from it.
 */
package com.eldavan.lib.base.http;

import com.eldavan.lib.base.http.definition.HttpCallback;
import com.eldavan.lib.base.utils.ExFileUtils;

public class RequestConfig extends HttpConfig {
    /**
     * Public, unlike the other switches, so it can be set directly as well as through its setter.
     */
    public boolean progressEnabled;
    private boolean mockEnabled;
    private boolean gzipEnabled;
    private boolean cacheEnabled;
    private HttpCache cache;
    private HttpCallback callback;
    private String filePath;
    /**
     * -1 is the value until setTimeout is called.
     */
    private long timeout = -1;

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isProgressEnabled() {
        return progressEnabled;
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    public boolean isMockEnabled() {
        return mockEnabled;
    }

    public void setMockEnabled(boolean mockEnabled) {
        this.mockEnabled = mockEnabled;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public boolean isGzipEnabled() {
        return gzipEnabled;
    }

    public void setGzipEnabled(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
    }

    public HttpCache getCache() {
        return cache;
    }

    public void setCache(HttpCache cache) {
        this.cache = cache;
    }

    /**
     * Reads the asset named by filePath through ExFileUtils on each call, with no caching, so
     * changing filePath affects the next mocked request.
     */
    public String getMockData() {
        return ExFileUtils.readAssetsToString(filePath);
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return this.timeout;
    }
}

/*
 * Holds one request's method, url, payload, headers and optional RequestConfig, plus the
 * OKHttpCall used to cancel it. The volatile canceled flag lets cancel and setCall arrive in
 * either order and from different threads; whichever runs second performs the actual cancel.
 */
package com.eldavan.lib.base.http;

/**
 * 一次网络请求。method即body类型，构造时传入的tag即请求body
 */
public class HttpRequest {
    public int requestId;
    public RequestHeader headers;

    private int method;
    private String url;
    private Object body;
    private Object tag;
    private RequestConfig config;
    private OKHttpCall call;
    private volatile boolean canceled;

    public HttpRequest(int method, String url, Object tag, int requestId) {
        this.method = method;
        this.url = url;
        // body and tag both start as the constructor's tag argument, and body never changes
        // afterwards.
        this.body = tag;
        this.tag = tag;
        this.requestId = requestId;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * 只改变tag，不改变body
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getBody() {
        return body;
    }

    public int getBodyType() {
        // The body type is the method value given to the constructor.
        return method;
    }

    public void setHeaders(RequestHeader headers) {
        this.headers = headers;
    }

    public RequestHeader getHeader() {
        return headers;
    }

    public void setConfig(RequestConfig config) {
        this.config = config;
    }

    public RequestConfig getConfig() {
        return config;
    }

    public boolean hasConfig() {
        return config != null;
    }

    /**
     * 有请求配置时，每次请求使用新的OkHttp实例
     */
    public boolean useOkHttp() {
        // Same test as hasConfig: true whenever a RequestConfig has been set.
        return hasConfig();
    }

    public void setCall(OKHttpCall call) {
        this.call = call;
        // A cancel that arrived before the call existed is applied here, so it is not lost.
        if (canceled) {
            call.cancel();
        }
    }

    public void cancel() {
        // The flag is set before call is read, so a setCall that runs later still sees it.
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }
}

/*
 * Carries the outcome of one request: url, status code, raw body bytes and content type. The
 * response headers are attached afterwards through setHeader.
 */
package com.eldavan.lib.base.http;

/**
 * 网络请求的结果
 */
public class HttpResponse {
    private String url;
    private int code;
    private byte[] body;
    private String contentType;
    private int requestId;
    private RequestHeader requestHeader;
    private ResponseHeader header;

    /**
     * requestHeader stays null with this constructor.
     */
    public HttpResponse(String url, int code, byte[] body, String contentType, int requestId) {
        this.url = url;
        this.code = code;
        this.body = body;
        this.contentType = contentType;
        this.requestId = requestId;
    }

    /**
     * requestId stays 0 with this constructor.
     */
    public HttpResponse(String url, int code, byte[] body, String contentType, RequestHeader requestHeader) {
        this.url = url;
        this.code = code;
        this.body = body;
        this.contentType = contentType;
        this.requestHeader = requestHeader;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the array the response holds, so changes made by one caller are seen by every other
     * reader.
     */
    public byte[] getBody() {
        return body;
    }

    public void setHeader(ResponseHeader header) {
        this.header = header;
    }
}

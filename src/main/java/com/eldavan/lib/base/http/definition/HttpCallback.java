/*
 * Callback for one request whose successful result has type T; the start, success, failure and
 * finish events each take ret.
 */
package com.eldavan.lib.base.http.definition;

/**
 * 网络请求回调
 */
public interface HttpCallback<T> {

    void onStart(int ret);

    void onSuccess(int ret, T bean);

    void onFailure(int ret, int code, String msg);

    void onFinish(int ret);

    /**
     * @param bytesRead     已经读取的数据
     * @param contentLength 文件大小
     * @param done          是否读取完成
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}

/*
 * Gives every HttpCallback method an empty body, so a caller can subclass it and override only the
 * events it needs, such as onSuccess or onProgress.
 */
package com.eldavan.lib.base.http;

import com.eldavan.lib.base.http.definition.HttpCallback;

public class ResponseCallback<T> implements HttpCallback<T> {

    @Override
    public void onStart(int ret) {

    }

    @Override
    public void onSuccess(int ret, T bean) {

    }

    @Override
    public void onFailure(int ret, int code, String msg) {

    }

    @Override
    public void onFinish(int ret) {

    }

    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {

    }
}

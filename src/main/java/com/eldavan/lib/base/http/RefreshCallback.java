package com.eldavan.lib.base.http;

import com.eldavan.lib.base.http.definition.HttpCallback;

/**
 * Update the UI interface based on the return data, whether or not the success fail result.
 *
 */

public abstract class RefreshCallback<T> implements HttpCallback<T> {

    @Override
    public void onStart(int ret) {

    }

    @Override
    public void onSuccess(int ret, T bean) {
        refresh(ret,bean);
    }

    @Override
    public void onFailure(int ret, int code, String msg) {
        // Failures call refresh with a null bean. code and msg are not passed on.
        refresh(ret,null);
    }

    @Override
    public void onFinish(int ret) {

    }

    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {

    }

    /**
     * Called for both success and failure.
     */
    public abstract void refresh(int ret,T bean);
}

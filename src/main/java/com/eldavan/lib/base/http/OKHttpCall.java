/*
 * Wraps an okhttp3 Call so HttpRequest can cancel it; with a null call, cancel does nothing.
 */
package com.eldavan.lib.base.http;

import okhttp3.Call;

/**
 * 持有OkHttp的Call，用于取消请求
 */
public class OKHttpCall {
    private Call call;

    public OKHttpCall(Call call) {
        this.call = call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}

package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): result of an operation without a value. Called on the
 * main thread.
 */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}

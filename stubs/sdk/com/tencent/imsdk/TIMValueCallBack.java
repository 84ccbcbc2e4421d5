package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): result of an operation with a value. Called on the main
 * thread.
 */
public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}

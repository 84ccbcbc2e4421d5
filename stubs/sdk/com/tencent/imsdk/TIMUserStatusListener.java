package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): account status (kicked off, sig expired).
 */
public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}

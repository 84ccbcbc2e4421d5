package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): connection state. onConnected follows each login.
 */
public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}

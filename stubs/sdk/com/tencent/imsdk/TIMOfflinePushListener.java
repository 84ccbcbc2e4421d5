package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): a message arrived for a user who is not logged in.
 */
public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}

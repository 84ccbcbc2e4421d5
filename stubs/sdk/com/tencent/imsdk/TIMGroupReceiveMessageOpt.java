package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): how a received message is announced.
 */
public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    NotReceive,
    ReceiveNotNotify
}

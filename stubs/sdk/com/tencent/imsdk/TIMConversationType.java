package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): conversation kinds. Only C2C (one to one) is served.
 */
public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System
}

package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): message states.
 */
public enum TIMMessageStatus {
    Invalid,
    Sending,
    SendSucc,
    SendFail,
    HasDeleted,
    LocalImported,
    HasRevoked
}

package com.tencent.imsdk.ext.message;

/**
 * Stand-in for the Tencent IM SDK (TIM) message extension: a message was revoked.
 */
public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}

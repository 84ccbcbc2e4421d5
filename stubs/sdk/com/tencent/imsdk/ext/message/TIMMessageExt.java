package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

/**
 * Stand-in for the Tencent IM SDK (TIM) message extension: extra checks on a message.
 */
public class TIMMessageExt {
    private TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    /**
     * 判断locator是否指向该消息
     */
    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && message != null && locator.getUniqueId() == message.getMsgUniqueId()
                && message.getConversation() != null && message.getConversation().getPeer().equals(locator.getConversationId());
    }
}

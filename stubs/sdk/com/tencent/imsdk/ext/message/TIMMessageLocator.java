package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

/**
 * Stand-in for the Tencent IM SDK (TIM) message extension: identifies one message of a
 * conversation, as revoke notices carry it.
 */
public class TIMMessageLocator {
    private String conversationId;
    private TIMConversationType conversationType;
    private long uniqueId;
    private boolean self;

    public TIMMessageLocator(String conversationId, TIMConversationType conversationType, long uniqueId, boolean self) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.uniqueId = uniqueId;
        this.self = self;
    }

    public String getConversationId() {
        return conversationId;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public boolean isSelf() {
        return self;
    }

    long getUniqueId() {
        return uniqueId;
    }
}

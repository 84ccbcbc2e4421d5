/*
 * Maps a received IM message to a Message subclass by its first element's type: text or face to
 * TextMessage, image to ImageMessage, custom to CustomMessage. Null, empty or other types give
 * null, which callers must skip.
 */
package com.finance.lawyer.chat.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 按第一个元素的类型创建聊天消息
 */
public class MessageFactory {

    /**
     * @return 不支持的消息返回null
     */
    public static Message getMessage(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}

/*
 * Wraps an IM message whose first element is a custom element holding a Type name as UTF-8 text,
 * used for signals such as typing and never drawn in the chat list. One constructor parses a
 * received message back into a Type; the other builds an outgoing message from a Type.
 */
package com.finance.lawyer.chat.model;

import android.content.Context;

import com.finance.lawyer.chat.adapter.ChatAdapter;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

/**
 * 自定义消息，目前只有正在输入的通知，不进入消息列表
 */
public class CustomMessage extends Message {

    private Type type;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        type = Type.INVALID;
        // A first element that isn't custom, missing data, or text that isn't exactly an enum name
        // leaves type as INVALID; for example, "typing" in lower case makes valueOf throw and
        // lands in the catch.
        if (message.getElementCount() > 0 && message.getElement(0).getType() == TIMElemType.Custom) {
            byte[] data = ((TIMCustomElem) message.getElement(0)).getData();
            if (data != null) {
                try {
                    type = Type.valueOf(new String(data, "UTF-8"));
                } catch (Exception e) {
                    type = Type.INVALID;
                }
            }
        }
    }

    public CustomMessage(Type type) {
        this.type = type;
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        try {
            elem.setData(type.name().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.addElement(elem);
    }

    public Type getType() {
        return type;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // 自定义消息不显示
    }

    public enum Type {
        TYPING,
        INVALID
    }
}

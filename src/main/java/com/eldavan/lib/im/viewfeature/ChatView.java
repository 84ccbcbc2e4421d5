/*
 * Defines what the chat screen must provide: display callbacks that ChatPresenter calls with
 * loaded, incoming, revoked and draft data and with send results, plus input actions such as
 * sending text, images, photos, files, video and voice, which the screen triggers itself.
 */
package com.eldavan.lib.im.viewfeature;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * 聊天界面的接口
 */
public interface ChatView extends MvpView {

    /**
     * 显示消息，为null时只刷新列表
     */
    void showMessage(TIMMessage message);

    /**
     * 显示一页消息，最新的在前
     */
    void showMessages(List<TIMMessage> messages);

    /**
     * 消息被撤回
     */
    void showRevokeMessage(TIMMessageLocator locator);

    /**
     * 清除所有消息
     */
    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    /**
     * Called right after showMessage with the same message, so the failed message is already in
     * the list.
     */
    void onSendMessageFail(int code, String desc, TIMMessage message);

    /**
     * 发送图片
     */
    void sendImage();

    /**
     * 拍照发送
     */
    void sendPhoto();

    /**
     * 发送文本
     */
    void sendText();

    void sendFile();

    void startSendVoice();

    void endSendVoice();

    void sendVideo(String fileName);

    void cancelSendVoice();

    /**
     * 发送正在输入的状态
     */
    void sendTyping();

    /**
     * 显示草稿
     */
    void showDraft(TIMMessageDraft draft);

    void videoAction();

    void showToast(String message);
}

/*
 * Drives one chat screen. The constructor binds it to the conversation for a peer and type, start
 * subscribes to the shared MessageEvent and RefreshEvent and loads the newest page and any draft,
 * and stop unsubscribes. Paging, sending, revoking, draft saving and read marking call the
 * conversation and report back through the ChatView. Incoming messages are filtered so only this
 * conversation's reach the view, and a full refresh clears and reloads the list. Until stop is
 * called, the shared events keep a reference to this presenter and keep calling it.
 */
package com.eldavan.lib.im.presenter;

import com.eldavan.lib.im.event.MessageEvent;
import com.eldavan.lib.im.event.RefreshEvent;
import com.eldavan.lib.im.viewfeature.ChatView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面逻辑：收发消息、分页拉取、草稿、已读和撤回，结果通过ChatView返回
 */
public class ChatPresenter implements Observer {
    /**
     * 每页消息条数
     */
    private static final int LAST_MESSAGE_NUM = 20;

    private ChatView view;
    private TIMConversation conversation;
    /**
     * Prevents overlapping page requests; it is cleared in both onError and onSuccess.
     */
    private boolean isGettingMessage = false;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * 注册消息监听，加载最新一页消息和草稿
     */
    public void start() {
        // Observers are registered before the first load starts, so messages arriving during that
        // load are still delivered.
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        loadMessages(null);
        TIMMessageDraft draft = conversation.getDraft();
        if (draft != null) {
            view.showDraft(draft);
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    /**
     * 拉取比message更早的一页消息，message为null时拉取最新一页
     */
    public void loadMessages(TIMMessage message) {
        // A call made while a page is in flight is dropped, not queued.
        if (isGettingMessage) {
            return;
        }
        isGettingMessage = true;
        // message is the paging anchor: passing the oldest shown message fetches up to 20 older
        // ones, and null fetches the newest 20.
        conversation.getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // The error is not reported; only the flag is reset so the next request can retry.
                isGettingMessage = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                isGettingMessage = false;
                view.showMessages(messages);
            }
        });
    }

    /**
     * 发送消息，成功后显示；失败时也显示该消息，以便重新发送
     */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // The original message is shown first and then reported as failed, so the view can
                // mark it for resending; on success the message returned by the SDK is passed
                // instead.
                view.showMessage(message);
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendMessageSuccess(msg);
            }
        });
    }

    /**
     * 发送在线消息，对方不在线时不会收到，也不保存
     */
    public void sendOnlineMessage(TIMMessage message) {
        // Both results are ignored, so a failure is silent.
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    public void revokeMessage(TIMMessage message) {
        conversation.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * 保存草稿，message为null时清除草稿
     */
    public void saveDraft(TIMMessage message) {
        // Clearing first means a null or element-less message leaves no draft behind.
        conversation.setDraft(null);
        if (message != null && message.getElementCount() > 0) {
            TIMMessageDraft draft = new TIMMessageDraft();
            // Copies the message's elements into the draft in order.
            for (int i = 0; i < message.getElementCount(); i++) {
                draft.addElem(message.getElement(i));
            }
            conversation.setDraft(draft);
        }
    }

    /**
     * 将会话消息设为已读
     */
    public void readMessages() {
        conversation.setReadMessage(null, null);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) data;
                TIMConversation from = message.getConversation();
                // Both type and peer are compared, so a conversation of another type with the same
                // peer id is ignored.
                if (from != null && from.getType() == conversation.getType()
                        && from.getPeer().equals(conversation.getPeer())) {
                    view.showMessage(message);
                }
            } else if (data instanceof TIMMessageLocator) {
                // Revokes are passed on without checking the conversation, so the view must ignore
                // locators for other chats.
                view.showRevokeMessage((TIMMessageLocator) data);
            }
        } else if (observable instanceof RefreshEvent) {
            // 登录后全部刷新
            if (data == null) {
                // Conversation refreshes (a non-null list) are ignored. A full refresh clears the
                // view and reloads the newest page, but that reload is skipped if a load is
                // already running.
                view.clearAllMessage();
                loadMessages(null);
            }
        }
    }
}

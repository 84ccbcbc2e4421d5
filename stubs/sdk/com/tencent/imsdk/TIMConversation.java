package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM): the conversation of one user with one peer. It keeps the
 * messages in arrival order, the draft and the read state; results come on the main thread.
 */
public class TIMConversation {
    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Sends as the logged-in user: the message is kept in this conversation, marked SendFail when
     * it could not be sent. A message sent again (resend) moves to the end.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        send(msg, true, callBack);
    }

    /**
     * Sends without keeping the message; the peer only gets it while online.
     */
    public void sendOnlineMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        send(msg, false, callBack);
    }

    /**
     * Nothing leaves the process in this stub: the message is only stored in this conversation and
     * reported as sent, so the peer never receives it, whereas the real SDK delivers it to the
     * peer through the IM server.
     */
    private void send(final TIMMessage msg, boolean keep, final TIMValueCallBack<TIMMessage> callBack) {
        final int code;
        final String desc;
        synchronized (TIMManager.getInstance()) {
            if (!owner.equals(TIMManager.getInstance().getLoginUser())) {
                code = 6014;
                desc = "not logged in";
            } else if (!msg.upload()) {
                code = 6004;
                desc = "file not found";
            } else {
                code = 0;
                desc = null;
                msg.sender = owner;
                msg.self = true;
                msg.read = true;
                msg.timestamp = System.currentTimeMillis() / 1000;
                msg.status = TIMMessageStatus.SendSucc;
            }
            if (code != 0) {
                msg.status = TIMMessageStatus.SendFail;
            }
            // A failed message is kept too, as the SDK keeps it locally for a resend.
            if (keep) {
                messages.remove(msg);
                add(msg);
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (code == 0) {
                    callBack.onSuccess(msg);
                } else {
                    callBack.onError(code, desc);
                }
            }
        });
    }

    synchronized void add(TIMMessage msg) {
        msg.conversation = this;
        messages.add(msg);
    }

    /**
     * 拉取消息：count条比lastMsg更早的消息，最新的在前；lastMsg为null时从最新一条开始
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        // History comes only from this in-memory list, so it starts empty in each process, unlike
        // the real SDK, which also pulls earlier messages from the server.
        final List<TIMMessage> page = new ArrayList<>();
        synchronized (this) {
            int from = lastMsg == null ? messages.size() - 1 : messages.indexOf(lastMsg) - 1;
            for (int i = from; i >= 0 && page.size() < count; i--) {
                page.add(messages.get(i));
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(page);
                }
            }
        });
    }

    /**
     * Marks the received messages up to lastRead as read; all of them when lastRead is null.
     */
    public void setReadMessage(TIMMessage lastRead, final TIMCallBack callBack) {
        synchronized (this) {
            int last = lastRead == null ? messages.size() - 1 : messages.indexOf(lastRead);
            for (int i = 0; i <= last; i++) {
                messages.get(i).read = true;
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public synchronized long getUnreadMessageNum() {
        long count = 0;
        for (TIMMessage msg : messages) {
            if (!msg.read) {
                count++;
            }
        }
        return count;
    }

    public synchronized TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Only the user's own messages can be revoked. The revoke listener of the user config hears
     * of it too.
     */
    public void revokeMessage(final TIMMessage msg, final TIMCallBack callBack) {
        final boolean ok;
        synchronized (this) {
            // No time limit is checked in this stub, while the real service lets a sent message be
            // revoked only for a limited time after sending.
            ok = msg.isSelf() && messages.contains(msg) && msg.status == TIMMessageStatus.SendSucc;
            if (ok) {
                msg.status = TIMMessageStatus.HasRevoked;
            }
        }
        TIMUserConfig config = TIMManager.getInstance().getUserConfig();
        final TIMMessageRevokedListener revokedListener = ok && config instanceof TIMUserConfigMsgExt
                ? ((TIMUserConfigMsgExt) config).getMessageRevokedListener() : null;
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    if (ok) {
                        callBack.onSuccess();
                    } else {
                        callBack.onError(6223, "message can not be revoked");
                    }
                }
                if (revokedListener != null) {
                    revokedListener.onMessageRevoked(new TIMMessageLocator(peer, type, msg.getMsgUniqueId(), true));
                }
            }
        });
    }

    /**
     * null 清除草稿
     */
    public synchronized void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public synchronized TIMMessageDraft getDraft() {
        return draft;
    }
}

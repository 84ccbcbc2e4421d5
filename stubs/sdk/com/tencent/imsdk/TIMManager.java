package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent IM SDK (TIM) and its server, in memory and process-wide: sign-in (an
 * identifier with a non-empty sig), one-to-one conversations kept per user and peer, and the
 * listeners that hear of new messages. All callbacks run on the main thread.
 * <p>
 * The customer's side talks to the logged-in lawyer through {@link #sendFromPeer}.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig;
    private TIMOfflinePushListener offlinePushListener;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    private TIMManager() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * May be called again; the last config holds.
     */
    public synchronized boolean init(Context context, TIMSdkConfig config) {
        // The context is ignored and true is always returned in this stub, unlike the real SDK,
        // which sets up its native library here and can fail.
        sdkConfig = config;
        return true;
    }

    public synchronized void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public synchronized TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public synchronized void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        // Any non-empty sig is accepted in this stub, whereas the real SDK has the server verify
        // the user sig for the identifier and fails the login when it does not match.
        final boolean ok = !TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(userSig);
        final TIMUserConfig config;
        synchronized (this) {
            if (ok) {
                loginUser = identifier;
            }
            config = userConfig;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!ok) {
                    if (callBack != null) {
                        callBack.onError(6017, "identifier or user sig is empty");
                    }
                    return;
                }
                if (config != null && config.getConnectionListener() != null) {
                    config.getConnectionListener().onConnected();
                }
                if (callBack != null) {
                    callBack.onSuccess();
                }
                if (config != null && config.getRefreshListener() != null) {
                    config.getRefreshListener().onRefresh();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        synchronized (this) {
            loginUser = "";
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /**
     * 当前登录用户，未登录时为空串
     */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    /**
     * The logged-in user's conversation with peer.
     */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(loginUser, type, peer);
    }

    private TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        String key = owner + "/" + type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(owner, type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * The customer's side: peer sends message to user. It is kept in user's conversation with
     * peer; if user is logged in the message listeners get it, otherwise the offline push
     * listener gets a notification.
     */
    public static void sendFromPeer(String peer, String user, final TIMMessage message) {
        final TIMConversation conversation;
        final List<TIMMessageListener> listeners;
        final TIMRefreshListener refreshListener;
        final TIMOfflinePushListener pushListener;
        synchronized (INSTANCE) {
            message.upload();
            message.sender = peer;
            message.self = false;
            message.read = false;
            message.timestamp = System.currentTimeMillis() / 1000;
            message.status = TIMMessageStatus.SendSucc;
            conversation = INSTANCE.conversation(user, TIMConversationType.C2C, peer);
            conversation.add(message);
            boolean online = user.equals(INSTANCE.loginUser);
            listeners = online ? new ArrayList<>(INSTANCE.messageListeners) : Collections.<TIMMessageListener>emptyList();
            refreshListener = online && INSTANCE.userConfig != null ? INSTANCE.userConfig.getRefreshListener() : null;
            pushListener = online ? null : INSTANCE.offlinePushListener;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : listeners) {
                    if (listener.onNewMessages(Collections.singletonList(message))) {
                        break;
                    }
                }
                if (refreshListener != null) {
                    refreshListener.onRefreshConversation(Collections.singletonList(conversation));
                }
                if (pushListener != null) {
                    pushListener.handleNotification(new TIMOfflinePushNotification(message, TIMGroupReceiveMessageOpt.ReceiveAndNotify));
                }
            }
        });
    }
}

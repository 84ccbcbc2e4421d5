/*
 * Turns IM SDK callbacks into Observable notifications from one shared instance. Each new message
 * is published separately with the TIMMessage as data, and a revoke is published with its
 * TIMMessageLocator. Observers run synchronously on whatever thread the SDK calls back on.
 */
package com.eldavan.lib.im.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知事件，新消息的数据为TIMMessage，撤回的数据为TIMMessageLocator
 */
public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener {

    private static class Holder {
        private static final MessageEvent instance = new MessageEvent();
    }

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        return Holder.instance;
    }

    /**
     * 注册消息监听和撤回监听，返回注册后的配置
     */
    public TIMUserConfig init(TIMUserConfigMsgExt config) {
        // The new-message listener is added to TIMManager directly, but the revoke listener is
        // only set on config, so it takes effect through the config returned here.
        TIMManager.getInstance().addMessageListener(this);
        return config.setMessageRevokedListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            // setChanged is needed before every notifyObservers, because Observable skips the
            // notification otherwise and clears the flag after each one; that is why it sits
            // inside the loop.
            setChanged();
            notifyObservers(message);
        }
        return false;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        setChanged();
        notifyObservers(locator);
    }
}

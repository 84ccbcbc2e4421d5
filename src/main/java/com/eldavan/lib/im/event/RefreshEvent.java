/*
 * Republishes the SDK's refresh callbacks to Observers through one shared instance: a full refresh
 * is sent with null data and a conversation refresh with the list of conversations.
 */
package com.eldavan.lib.im.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.List;
import java.util.Observable;

/**
 * 数据刷新事件：登录后全部刷新时数据为null，会话有新消息时数据为会话列表
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static class Holder {
        private static final RefreshEvent instance = new RefreshEvent();
    }

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return Holder.instance;
    }

    /**
     * 注册刷新监听，返回注册后的配置
     */
    public TIMUserConfig init(TIMUserConfigMsgExt config) {
        // Only sets the listener on the config, so it takes effect through the config returned
        // here.
        return config.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // notifyObservers() without an argument passes null, which is how observers tell a full
        // refresh from a conversation update.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        setChanged();
        notifyObservers(conversations);
    }
}

package com.tencent.imsdk;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM): onRefresh after each login, onRefreshConversation when a
 * conversation gets a new message.
 */
public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}

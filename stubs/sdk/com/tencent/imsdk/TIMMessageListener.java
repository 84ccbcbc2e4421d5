package com.tencent.imsdk;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM): new messages for the logged-in user. Returning true stops
 * the remaining listeners from getting them.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}

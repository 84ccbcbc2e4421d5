package com.eldavan.lib.base.definition;

/**
 * 事件监听
 */
public interface MessageListener {

    /**
     * 是否拦截事件，true时后面的监听不再收到该事件
     */
    boolean isIntercept();

    /**
     * 收到事件
     *
     * @param params 事件参数
     */
    void onAction(Object params);
}

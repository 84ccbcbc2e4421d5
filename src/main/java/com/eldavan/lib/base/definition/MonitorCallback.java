package com.eldavan.lib.base.definition;

import com.eldavan.lib.base.bean.ActionListener;

/**
 * 事件分发回调，ExMonitor对每个监听调用一次
 */
public interface MonitorCallback {

    /**
     * 分发给一个监听
     *
     * @param listener 监听器
     */
    void onDispatch(ActionListener listener);
}

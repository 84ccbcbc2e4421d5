package com.eldavan.lib.base.definition;

/**
 * 错误页面的操作回调
 */
public interface ErrorPageAction {

    /**
     * 重试
     */
    void retry();
}

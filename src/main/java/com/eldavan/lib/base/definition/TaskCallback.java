package com.eldavan.lib.base.definition;

/**
 * 任务结果回调，在主线程执行
 */
public interface TaskCallback {

    /**
     * 任务结果
     *
     * @param result doTask的返回值
     */
    void onResult(Object result);
}

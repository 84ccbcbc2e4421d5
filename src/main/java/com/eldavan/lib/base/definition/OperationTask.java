package com.eldavan.lib.base.definition;

/**
 * 在工作线程中执行的任务
 */
public interface OperationTask {

    /**
     * 执行任务
     *
     * @return 结果，交给TaskCallback
     */
    Object doTask() throws Exception;
}

package com.eldavan.lib.base.common;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.eldavan.lib.base.definition.OperationTask;
import com.eldavan.lib.base.definition.TaskCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One minimum-priority worker, so tasks run one at a time in submission order.
 */
public class ExSingleThread {
    private final ExecutorService executor;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExSingleThread() {
        executor = Executors.newSingleThreadExecutor(new AppThreadFactory());
    }

    public static ExSingleThread getInstance() {
        return ThreadHolder.instance;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * The returned Future is not kept, so the task's result and any exception it throws are not
     * reported.
     */
    public void submit(Callable task) {
        executor.submit(task);
    }

    /**
     * Exceptions from the task are printed and swallowed, and the next queued task still runs.
     */
    public void execute(final OperationTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.doTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The callback runs on the main thread only when doTask returns normally.
     */
    public void execute(final OperationTask task, final TaskCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = task.doTask();
                    // Deliver the result on the main thread
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class AppThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r);
            t.setName("app_thread" + System.currentTimeMillis());
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }

    private static class ThreadHolder {
        /**
         * Created on the first getInstance call.
         */
        private static final ExSingleThread instance = new ExSingleThread();
    }
}

package com.eldavan.lib.base.common;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.eldavan.lib.base.definition.OperationTask;
import com.eldavan.lib.base.definition.TaskCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs up to 3 background tasks at once on normal-priority threads.
 */
public class ExHttpThread {
    private final ExecutorService executor;
    /**
     * Bound to the main looper, so posted runnables always run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExHttpThread() {
        executor = Executors.newFixedThreadPool(3, new AppThreadFactory());
    }

    public static ExHttpThread getInstance() {
        return Holder.instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Exceptions from the task are printed and swallowed; the pool thread survives them.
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
     * The callback runs only when doTask returns; on an exception it is never called.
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

    public void post(Runnable r) {
        mainHandler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    private class AppThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r);
            // Threads created in the same millisecond get the same name.
            t.setName("app_thread" + System.currentTimeMillis());
            t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    private static class Holder {
        /**
         * Created on the first getInstance call, with thread-safe initialisation guaranteed by
         * class loading.
         */
        private static final ExHttpThread instance = new ExHttpThread();
    }
}

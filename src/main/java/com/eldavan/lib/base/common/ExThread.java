package com.eldavan.lib.base.common;

import android.os.Handler;
import android.os.Looper;

import com.eldavan.lib.base.definition.OperationTask;
import com.eldavan.lib.base.definition.TaskCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Two minimum-priority workers; ExMonitor also uses this class to post listener calls to the main
 * thread.
 */
public class ExThread {
    private final ExecutorService executor;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExThread() {
        executor = Executors.newFixedThreadPool(2, new AppThreadFactory());
    }

    public static ExThread getInstance() {
        return Holder.instance;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * The Future is discarded, so the outcome of the task is not reported.
     */
    public void submit(Callable task) {
        executor.submit(task);
    }

    /**
     * Exceptions are printed and swallowed so the worker thread keeps serving the queue.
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
     * If doTask throws, the callback is skipped entirely.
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

    /**
     * Runs r on the UI thread; removeCallbacks cancels it only if it has not run yet.
     */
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
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // Names repeat for threads made in the same millisecond.
            t.setName("app_thread" + System.currentTimeMillis());
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }

    private static class Holder {
        private static final ExThread instance = new ExThread();
    }
}

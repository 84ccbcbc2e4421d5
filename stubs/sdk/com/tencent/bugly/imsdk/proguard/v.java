package com.tencent.bugly.imsdk.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IM SDK's bundled Bugly: the background worker x flushes its log on.
 */
public final class v {
    private static final v INSTANCE = new v();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static v a() {
        return INSTANCE;
    }

    /**
     * Runs the task on the worker; false when it is null.
     */
    public final boolean a(Runnable task) {
        if (task == null) {
            return false;
        }
        executor.execute(task);
        return true;
    }
}

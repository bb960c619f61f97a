/*
 * Keeps one process-wide single-thread executor, so posted tasks run off the caller's thread, one
 * at a time, in the order they were posted.
 */
package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* The SDK's worker thread. */
public final class Worker {
    private static final Worker INSTANCE = new Worker();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Worker() {
    }

    public static Worker getInstance() {
        return INSTANCE;
    }

    public boolean post(Runnable runnable) {
        try {
            executor.execute(runnable);
            return true;
        } catch (RuntimeException e) {
            // A rejected task, such as one posted after shutdown, yields false instead of an
            // exception.
            return false;
        }
    }
}

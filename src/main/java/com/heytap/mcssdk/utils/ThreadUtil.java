/*
 * Runs queued tasks one at a time on one background thread, so tasks finish in the order they were
 * submitted.
 */
package com.heytap.mcssdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* The push SDK's worker thread. */
public final class ThreadUtil {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ThreadUtil() {
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

package com.heytap.mcssdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* The push SDK's worker thread. */
public final class f {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private f() {
    }

    public static void b(Runnable runnable) {
        executor.execute(runnable);
    }
}

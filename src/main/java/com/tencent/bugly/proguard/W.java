package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* The SDK's worker thread. */
public final class W {
    private static final W INSTANCE = new W();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    private W() {
    }

    public static W c() {
        return INSTANCE;
    }

    public boolean a(Runnable runnable) {
        try {
            executor.execute(runnable);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}

package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

/** Runs the SDK's follow-up work and app callbacks on the main thread, after the current task. */
public final class ThreadManager {
    private ThreadManager() {
    }

    public static void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

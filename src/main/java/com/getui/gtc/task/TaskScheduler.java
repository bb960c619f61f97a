/*
 * Starts, once per process, a background thread that refreshes every registered module's config
 * one hour after start and then one hour after each run ends.
 */
package com.getui.gtc.task;

import com.getui.gtc.loader.StubManager;
import com.getui.gtc.util.log.InternalLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Periodic work of the SDK: refreshes the modules' config every hour.
 */
public final class TaskScheduler {
    /**
     * Null until start; once set, later start calls return at once.
     */
    private static ScheduledExecutorService executor;

    public static synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Caught because an exception escaping a scheduled task would cancel all later
                // runs.
                try {
                    StubManager.InstanceHolder.getInstance().refreshAll();
                } catch (Throwable e) {
                    InternalLog.logError(e);
                }
            }
        }, 1, 1, TimeUnit.HOURS);
    }
}

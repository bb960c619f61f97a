/*
 * Holds one process-wide executor with a single worker thread, so every task given to addSchedule
 * runs on it, one after another in submission order.
 */
package com.getui.gtc.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background queue: one worker, tasks in order.
 */
public final class ScheduleQueue {
    private static final ScheduleQueue instance = new ScheduleQueue();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ScheduleQueue getInstance() {
        return instance;
    }

    public void addSchedule(Runnable task) {
        executor.execute(task);
    }
}

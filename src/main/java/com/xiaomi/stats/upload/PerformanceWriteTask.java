package com.xiaomi.stats.upload;

import com.xiaomi.stats.event.PerformanceRecord;

/* Hands a recorded performance to the manager, on its executor. */
final class PerformanceWriteTask implements Runnable {
    private final StatsManager manager;
    private final PerformanceRecord record;

    PerformanceWriteTask(StatsManager manager, PerformanceRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        StatsManager.handlePerformance(manager, record);
    }
}

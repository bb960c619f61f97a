package com.xiaomi.stats.upload;

/* Writes the pending performance records to the cache files. */
final class PerformanceFlushRunnable implements Runnable {
    private final PerformanceUploadTask task;

    PerformanceFlushRunnable(PerformanceUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StatsManager.flushPerformance(task.manager);
    }
}

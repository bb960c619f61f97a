package com.xiaomi.stats.upload;

/* Writes the pending event records to the cache files. */
final class EventFlushRunnable implements Runnable {
    private final EventUploadTask task;

    EventFlushRunnable(EventUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StatsManager.flushEvents(task.manager);
    }
}

package com.xiaomi.stats.upload;

import com.xiaomi.stats.event.EventRecord;

/* Hands a recorded event to the manager, on its executor. */
final class EventWriteTask implements Runnable {
    private final StatsManager manager;
    private final EventRecord record;

    EventWriteTask(StatsManager manager, EventRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        StatsManager.handleEvent(manager, record);
    }
}

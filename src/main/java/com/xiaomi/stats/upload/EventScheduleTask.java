package com.xiaomi.stats.upload;

import com.xiaomi.push.an;
import com.xiaomi.push.k;

/* Runs the event upload job once, on the manager's executor. */
final class EventScheduleTask extends k.a {
    private final StatsManager manager;
    private final an job;

    EventScheduleTask(StatsManager manager, an job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public String a() {
        return job.a() + "-once";
    }

    @Override
    public void run() {
        manager.executor.execute(job);
    }
}

package com.xiaomi.stats.upload;

import com.xiaomi.push.ao;
import com.xiaomi.push.k;

/* Runs the performance upload job once, on the manager's executor. */
final class PerformanceScheduleTask extends k.a {
    private final StatsManager manager;
    private final ao job;

    PerformanceScheduleTask(StatsManager manager, ao job) {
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

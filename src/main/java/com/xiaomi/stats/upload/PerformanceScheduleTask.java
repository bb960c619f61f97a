package com.xiaomi.stats.upload;

import com.xiaomi.push.ao;

/* Runs the performance upload job once, on the manager's executor. */
final class PerformanceScheduleTask extends EventScheduleTask {
    PerformanceScheduleTask(StatsManager manager, ao job) {
        super(manager, job);
    }
}

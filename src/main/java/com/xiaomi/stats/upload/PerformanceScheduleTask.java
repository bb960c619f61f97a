package com.xiaomi.stats.upload;

import com.xiaomi.push.PerformanceFileUploadJob;

/* Runs the performance upload job once, on the manager's executor. */
final class PerformanceScheduleTask extends EventScheduleTask {
    PerformanceScheduleTask(StatsManager manager, PerformanceFileUploadJob job) {
        super(manager, job);
    }
}

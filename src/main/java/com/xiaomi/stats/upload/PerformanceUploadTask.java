/*
 * A one-shot scheduler job that checks the cached performance data when it runs. If the summed
 * count is positive, it posts a PerformanceFlushRunnable to the manager's single-thread executor,
 * where it runs in order with the write tasks.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.TaskScheduler;

final class PerformanceUploadTask extends TaskScheduler.Job {
    public final StatsManager manager;

    public PerformanceUploadTask(StatsManager statsManager) {
        this.manager = statsManager;
    }

    @Override // com.xiaomi.push.TaskScheduler.Job
    public final String getId() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public final void run() {
        // Tests the sum of the record counts, not the number of records, so records whose counts
        // sum to zero or less start no flush.
        if (StatsManager.getPerformanceCount(this.manager) > 0) {
            StatsManager.getExecutor(this.manager).execute(new PerformanceFlushRunnable(this));
        }
    }
}

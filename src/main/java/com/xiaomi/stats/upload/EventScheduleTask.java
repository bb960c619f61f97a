/*
 * Wraps a scheduler job so that, when the scheduler fires it, the wrapped job runs on the
 * manager's executor instead of the scheduler's thread.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.TaskScheduler;

/* Runs an upload job once, on the manager's executor. */
class EventScheduleTask extends TaskScheduler.Job {
    private final StatsManager manager;
    private final TaskScheduler.Job job;

    EventScheduleTask(StatsManager manager, TaskScheduler.Job job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public String getId() {
        // The wrapped job's id with a fixed suffix appended, so this id follows the wrapped job.
        return job.getId() + StringDecryptor.decrypt("").intern();
    }

    @Override
    public void run() {
        manager.executor.execute(job);
    }
}

package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.k;

/* Runs an upload job once, on the manager's executor. */
class EventScheduleTask extends k.a {
    private final StatsManager manager;
    private final k.a job;

    EventScheduleTask(StatsManager manager, k.a job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public String a() {
        return job.a() + StringDecryptor.decrypt("").intern();
    }

    @Override
    public void run() {
        manager.executor.execute(job);
    }
}

package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.k;

final class PerformanceUploadTask extends k.a {
    public final StatsManager manager;

    public PerformanceUploadTask(StatsManager statsManager) {
        this.manager = statsManager;
    }

    @Override // com.xiaomi.push.k.a
    public final String a() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public final void run() {
        if (StatsManager.getPerformanceCount(this.manager) > 0) {
            StatsManager.getExecutor(this.manager).execute(new PerformanceFlushRunnable(this));
        }
    }
}

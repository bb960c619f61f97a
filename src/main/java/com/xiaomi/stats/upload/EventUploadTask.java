package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.k;

final class EventUploadTask extends k.a {
    public final StatsManager manager;

    public EventUploadTask(StatsManager statsManager) {
        this.manager = statsManager;
    }

    @Override // com.xiaomi.push.k.a
    public final String a() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public final void run() {
        if (StatsManager.getEventCount(this.manager) > 0) {
            StatsManager.getExecutor(this.manager).execute(new EventFlushRunnable(this));
        }
    }
}

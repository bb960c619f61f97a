/*
 * A scheduled job: run uploads the pending performance records through StatsManager's performance
 * sender, then records the current time in UploadTimes under its own keys.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.stats.upload.StatsManager;

/* The periodic upload of the cached performance files. */
public final class PerformanceFileUploadJob extends TaskScheduler.Job {
    private final Context context;

    public PerformanceFileUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public void run() {
        StatsManager.getInstance(context).performanceSender.uploadPending();
        // The time is stored after uploadPending returns.
        UploadTimes.getInstance(context).setTime(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), System.currentTimeMillis());
    }
}

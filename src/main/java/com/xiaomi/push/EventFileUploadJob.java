/*
 * A scheduled job: run uploads the cached event files through StatsManager's event sender, then
 * records the current time in UploadTimes. getId keys it in TaskScheduler.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.stats.upload.StatsManager;

/* The periodic upload of the cached event files. */
public final class EventFileUploadJob extends TaskScheduler.Job {
    private final Context context;

    public EventFileUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public void run() {
        StatsManager.getInstance(context).eventSender.uploadCachedFiles();
        // The time is stored after uploadCachedFiles returns.
        UploadTimes.getInstance(context).setTime(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), System.currentTimeMillis());
    }
}

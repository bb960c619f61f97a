/*
 * Entry points for stats. start wires the config and both sinks into the StatsManager singleton
 * and, in the main process only, schedules the periodic uploads. uploadEvent and uploadPerformance
 * queue write tasks on the manager's executor when the matching config flag allows it.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.ProcessHelper;
import com.xiaomi.cache.CacheSink;
import com.xiaomi.cache.ItemCache;
import com.xiaomi.stats.event.EventRecord;
import com.xiaomi.stats.event.PerformanceRecord;
import com.xiaomi.stats.event.StatsConfig;

public final class StatsUploader {
    public static void start(Context context, StatsConfig statsConfig, ItemCache itemCache, CacheSink cacheSink) {
        // Logs the process id and thread id, to show where start was called.
        com.xiaomi.channel.commonutils.logger.LogUtil.logInfo(StringDecryptor.decrypt("").intern() + android.os.Process.myPid() + StringDecryptor.decrypt("").intern() + Thread.currentThread().getId());
        StatsManager instance = StatsManager.getInstance(context);
        instance.config = statsConfig;
        instance.eventSender = itemCache;
        instance.performanceSender = cacheSink;
        // Each sink gets the manager's pending map, and the manager counts that map to decide when
        // to flush.
        itemCache.setPendingItems(instance.pendingEvents);
        instance.performanceSender.setCacheMap(instance.pendingPerformance);
        // Other processes only install the config and sinks; the periodic upload jobs are
        // registered only from the main process.
        if (ProcessHelper.isMainProcess(context)) {
            com.xiaomi.channel.commonutils.logger.LogUtil.logInfo("");
            StatsManager.getInstance(context).scheduleEventUpload();
            StatsManager.getInstance(context).schedulePerformanceUpload();
        }
    }

    /**
     * A null record is ignored. An event is queued only when fileEnabled; before start,
     * getConfig's defaults keep that flag off.
     */
    public static void uploadEvent(Context context, EventRecord eventRecord) {
        if (eventRecord != null) {
            StatsManager instance = StatsManager.getInstance(context);
            if (instance.getConfig().fileEnabled) {
                // Runs on the manager's single thread, in order with the flush tasks.
                instance.executor.execute(new EventWriteTask(instance, eventRecord));
            }
        }
    }

    public static void uploadPerformance(Context context, PerformanceRecord performanceRecord) {
        if (performanceRecord != null) {
            StatsManager instance = StatsManager.getInstance(context);
            // Performance records are gated by consoleEnabled rather than fileEnabled.
            if (instance.getConfig().consoleEnabled) {
                instance.executor.execute(new PerformanceWriteTask(instance, performanceRecord));
            }
        }
    }
}

/*
 * Coordinates stats records for the whole process. StatsUploader.start installs the config and two
 * sinks, an ItemCache for events and a CacheSink for performance data, and gives each sink one of
 * the pending maps held here. handleEvent and handlePerformance add a record, then either flush at
 * once when the pending total reaches 10 or schedule a delayed upload task. Write, flush and
 * upload tasks all go to one single-thread executor and run in the order they were submitted.
 * scheduleEventUpload and schedulePerformanceUpload register periodic file-upload jobs whose
 * period is never below 1800.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.StringHelper;
import com.xiaomi.push.EventFileUploadJob;
import com.xiaomi.push.PerformanceFileUploadJob;
import com.xiaomi.push.ClientReportHelper;
import com.xiaomi.push.UploadTimes;
import com.xiaomi.push.DeviceInfo;
import com.xiaomi.push.TaskScheduler;
import com.xiaomi.cache.CacheSink;
import com.xiaomi.cache.ItemCache;
import com.xiaomi.stats.event.BaseRecord;
import com.xiaomi.stats.event.EventRecord;
import com.xiaomi.stats.event.PerformanceRecord;
import com.xiaomi.stats.event.StatsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsManager {
    /**
     * The delay passed to scheduleOnce before a pending flush runs: 30 when
     * DeviceInfo.isVendorDevice() is true, otherwise 10.
     */
    private static final int FLUSH_DELAY_SECONDS = DeviceInfo.isVendorDevice() ? 30 : 10;
    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile StatsManager instance;
    public String appId;
    public StatsConfig config;
    public Context context;
    public ItemCache eventSender;
    /**
     * Maps a group key to a map of records keyed by name. It is handed to the CacheSink in
     * StatsUploader.start, and countPerformance reads it.
     */
    public HashMap<String, HashMap<String, BaseRecord>> pendingPerformance = new HashMap<>();
    /**
     * Maps a category to its list of records. It is handed to the ItemCache in start, and
     * countEvents reads it.
     */
    public HashMap<String, ArrayList<BaseRecord>> pendingEvents = new HashMap<>();
    /**
     * A single worker thread, so queued writes and flushes never run at the same time.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public CacheSink performanceSender;

    public static int getEventCount(StatsManager statsManager) {
        return statsManager.countEvents();
    }

    public static ExecutorService getExecutor(StatsManager statsManager) {
        return statsManager.executor;
    }

    public static int getPerformanceCount(StatsManager statsManager) {
        return statsManager.countPerformance();
    }

    private StatsManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; the context passed in later calls is ignored.
     */
    public static StatsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Before start has set eventSender, records are dropped. After adding, a pending count of 10
     * or more (for example, 9 waiting plus this one) flushes at once and cancels the scheduled job
     * by id. A lower count schedules an EventUploadTask to run after FLUSH_DELAY_SECONDS.
     */
    public static void handleEvent(StatsManager statsManager, EventRecord eventRecord) {
        if (statsManager.eventSender != null) {
            statsManager.eventSender.addItem(eventRecord);
            if (statsManager.countEvents() >= 10) {
                statsManager.doFlushEvents();
                TaskScheduler.getInstance(statsManager.context).cancel(StringDecryptor.decrypt("").intern());
                return;
            }
            statsManager.scheduleTask(new EventUploadTask(statsManager), FLUSH_DELAY_SECONDS);
        }
    }

    /**
     * The threshold applies to summed record counts, so a single record with count 10 is enough to
     * trigger an immediate flush and cancel the delayed job.
     */
    public static void handlePerformance(StatsManager statsManager, PerformanceRecord performanceRecord) {
        if (statsManager.performanceSender != null) {
            statsManager.performanceSender.add(performanceRecord);
            if (statsManager.countPerformance() >= 10) {
                statsManager.doFlushPerformance();
                TaskScheduler.getInstance(statsManager.context).cancel(StringDecryptor.decrypt("").intern());
                return;
            }
            statsManager.scheduleTask(new PerformanceUploadTask(statsManager), FLUSH_DELAY_SECONDS);
        }
    }

    public static void flushEvents(StatsManager statsManager) {
        statsManager.doFlushEvents();
    }

    public static void flushPerformance(StatsManager statsManager) {
        statsManager.doFlushPerformance();
    }

    /**
     * Synchronized lazy default, used when start never installed a config. It enables collection
     * but sets fileEnabled and consoleEnabled to 0, so uploadEvent, uploadPerformance and both
     * schedule methods do nothing.
     */
    public final synchronized StatsConfig getConfig() {
        if (this.config == null) {
            Context context2 = this.context;
            StatsConfig.Builder builder = new StatsConfig.Builder();
            builder.enabled = 1;
            builder.path = ClientReportHelper.getStatsKey(context2);
            builder.maxFileSize = 1048576;
            builder.fileEnabled = 0;
            builder.uploadInterval = 86400;
            builder.consoleEnabled = 0;
            builder.cleanInterval = 86400;
            this.config = builder.build(context2);
        }
        return this.config;
    }

    private void scheduleTask(TaskScheduler.Job task, int delaySeconds) {
        TaskScheduler.getInstance(this.context).scheduleOnce(task, delaySeconds);
    }

    /**
     * Any exception from the sink is logged as a warning rather than thrown. A failing flush
     * therefore does not end the caller or the executor task.
     */
    private void doFlushEvents() {
        try {
            this.eventSender.flushAll();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.LogUtil.logWarning(StringDecryptor.decrypt("").intern() + e.getMessage());
        }
    }

    private void doFlushPerformance() {
        try {
            this.performanceSender.saveAll();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.LogUtil.logWarning(StringDecryptor.decrypt("").intern() + e.getMessage());
        }
    }

    private int countEvents() {
        int total = 0;
        // A category whose list is null counts as zero records.
        if (this.pendingEvents != null) {
            for (String category : this.pendingEvents.keySet()) {
                ArrayList<BaseRecord> records = this.pendingEvents.get(category);
                total += records != null ? records.size() : 0;
            }
        }
        return total;
    }

    // Sums the counts of all cached performance records.
    private int countPerformance() {
        int total = 0;
        if (this.pendingPerformance != null) {
            for (String groupKey : this.pendingPerformance.keySet()) {
                HashMap<String, BaseRecord> records = this.pendingPerformance.get(groupKey);
                if (records != null) {
                    for (String key : records.keySet()) {
                        BaseRecord baseRecord = records.get(key);
                        // Only PerformanceRecord values add to the total; other BaseRecord types
                        // count as zero.
                        if (baseRecord instanceof PerformanceRecord) {
                            // The long sum is narrowed to int on every step.
                            total = (int) (total + ((PerformanceRecord) baseRecord).count);
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * Builds an event with fixed codes: type 5001, errorType 1000 and level 1001. It also sets a
     * random 6-character tag, the package name as message, and appId as extra, which stays null
     * until something assigns it.
     */
    public final EventRecord createEvent(String content) {
        EventRecord eventRecord = new EventRecord();
        eventRecord.content = content;
        eventRecord.timestamp = System.currentTimeMillis();
        eventRecord.type = 5001;
        eventRecord.tag = StringHelper.randomString(6);
        eventRecord.errorType = 1000;
        eventRecord.level = 1001;
        eventRecord.name = StringDecryptor.decrypt("").intern();
        eventRecord.message = this.context.getPackageName();
        eventRecord.extra = this.appId;
        return eventRecord;
    }

    /**
     * Does nothing unless fileEnabled. The period is uploadInterval, raised to at least 1800: 600
     * becomes 1800, while 86400 stays 86400.
     */
    public final void scheduleEventUpload() {
        int period = 1800;
        if (!getInstance(this.context).getConfig().fileEnabled) {
            return;
        }
        EventFileUploadJob uploadJob = new EventFileUploadJob(this.context);
        int interval = (int) getInstance(this.context).getConfig().uploadInterval;
        if (interval >= 1800) {
            period = interval;
        }
        // Compares milliseconds. With a period of 1800, the catch-up task is queued after 10 when
        // more than 1,800,000 ms have passed since the recorded time.
        if (System.currentTimeMillis() - UploadTimes.getInstance(this.context).getTime(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern()) > period * 1000) {
            TaskScheduler.getInstance(this.context).scheduleOnce(new EventScheduleTask(this, uploadJob), 10);
        }
        // Locks on the class so that two callers cannot interleave the cancel-and-retry below. If
        // schedulePeriodic returns false, the job with that id is cancelled and scheduling is
        // tried once more.
        synchronized (StatsManager.class) {
            if (!TaskScheduler.getInstance(this.context).schedulePeriodic(uploadJob, period, 0)) {
                TaskScheduler.getInstance(this.context).cancel(StringDecryptor.decrypt("").intern());
                TaskScheduler.getInstance(this.context).schedulePeriodic(uploadJob, period, 0);
            }
        }
    }

    /**
     * Gated by consoleEnabled, with the period taken from cleanInterval and the same 1800 floor.
     * The catch-up task here is queued with a delay of 15.
     */
    public final void schedulePerformanceUpload() {
        int period = 1800;
        if (!getInstance(this.context).getConfig().consoleEnabled) {
            return;
        }
        PerformanceFileUploadJob uploadJob = new PerformanceFileUploadJob(this.context);
        int interval = (int) getInstance(this.context).getConfig().cleanInterval;
        if (interval >= 1800) {
            period = interval;
        }
        if (System.currentTimeMillis() - UploadTimes.getInstance(this.context).getTime(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern()) > period * 1000) {
            TaskScheduler.getInstance(this.context).scheduleOnce(new PerformanceScheduleTask(this, uploadJob), 15);
        }
        // Uses the same class lock and the same single retry after cancelling by id as
        // scheduleEventUpload.
        synchronized (StatsManager.class) {
            if (!TaskScheduler.getInstance(this.context).schedulePeriodic(uploadJob, period, 0)) {
                TaskScheduler.getInstance(this.context).cancel(StringDecryptor.decrypt("").intern());
                TaskScheduler.getInstance(this.context).schedulePeriodic(uploadJob, period, 0);
            }
        }
    }
}

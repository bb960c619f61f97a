/*
 * Robolectric tests of the statistics uploader. Each test starts StatsUploader with a config,
 * queues event or performance records through it, and then inspects the manager's pending maps,
 * the cache files in the app's external files directory and ClientReportChannel.uploaded. Records
 * are queued on the manager's executor, so tests wait on that executor before checking. Before
 * each test, newProcess clears the StatsManager and TaskScheduler singletons to mimic a fresh
 * process, and the process name decides whether uploads are scheduled.
 */
package com.xiaomi.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.cache.StatsCache;
import com.xiaomi.push.TaskScheduler;
import com.xiaomi.push.service.ClientReportChannel;
import com.xiaomi.stats.cache.FileItemCache;
import com.xiaomi.stats.event.BaseRecord;
import com.xiaomi.stats.event.EventRecord;
import com.xiaomi.stats.event.PerformanceRecord;
import com.xiaomi.stats.event.StatsConfig;
import com.xiaomi.stats.upload.StatsManager;
import com.xiaomi.stats.upload.StatsUploader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatsUploaderTest {
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        newProcess();
        // Only the main process schedules uploads; the tests that don't want them run in another process.
        ShadowApplication.setProcessName("unnamed.app:other");
        // uploaded is a static list shared by all tests, so it is cleared to see only this test's
        // uploads.
        ClientReportChannel.uploaded.clear();
        context = RuntimeEnvironment.getApplication();
        // Cache files are named by record key plus an index, for example "1000" + 0, and are
        // looked up in this directory.
        dir = context.getExternalFilesDir("");
    }

    /**
     * Sets each class's private static "instance" field to null through reflection, so the next
     * getInstance builds a new object as a fresh process would.
     */
    private static void newProcess() throws Exception {
        for (Class<?> singleton : new Class<?>[] {StatsManager.class, TaskScheduler.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    // A config without a path makes the statistics key, whose random alphabet is hidden (defaultConfigStopsAtTheRandomKey).
    private StatsManager start(boolean events, boolean metrics) {
        // The tests pass the events flag to the file setting and the metrics flag to the console
        // setting: start(true, false) records events and start(false, true) records performance.
        StatsConfig.Builder builder = new StatsConfig.Builder().setFileEnabled(events).setConsoleEnabled(metrics);
        builder.path = "stats";
        StatsUploader.start(context, builder.build(context), new FileItemCache(context), new StatsCache(context));
        // StatsUploader.start fills the StatsManager singleton, so this returns the manager that
        // start configured.
        return StatsManager.getInstance(context);
    }

    private static void drain(StatsManager manager) throws Exception {
        // Waiting up to 30 seconds for an empty job on the manager's executor ensures the records
        // queued before it have been handled.
        manager.executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    private File oversizedFile() throws Exception {
        // The name is the event key "1000" followed by file index 0, which gives "10000".
        File big = new File(dir, "1000" + 0);
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 5,242,881 bytes is one byte more than 5 MiB (5 × 1,048,576).
            file.setLength(5242881L);
        }
        return big;
    }

    private static EventRecord event(String content) {
        EventRecord record = new EventRecord();
        // The error type becomes the key of the pending event map, "1000".
        record.errorType = 1000;
        record.content = content;
        return record;
    }

    @Test
    public void startSchedulesTheUploadWhoseTimeSpacesTheNextStart() throws Exception {
        File big = oversizedFile();
        // Using the package name as the process name makes this the main process, so this start
        // schedules the periodic upload.
        ShadowApplication.setProcessName(context.getPackageName());
        StatsManager manager = start(true, false);
        manager.eventSender.addItem(event("x"));
        assertEquals(1, manager.pendingEvents.get("1000").size());

        // The periodic upload runs at once, then stores its time under the hidden name and key ("" and "").
        SharedPreferences times = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Polls every 20 ms for up to 20 seconds, because the periodic upload runs on another
        // thread.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (times.getLong("", 0L) == 0L && System.nanoTime() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(times.getLong("", 0L) > 0L);
        // Its report of the oversized file stops at the random tag (hidden alphabet): the file stays, nothing is sent.
        assertTrue(big.exists());
        assertTrue(ClientReportChannel.uploaded.isEmpty());

        // The next process start finds the recent upload and asks the scheduler for no extra one-shot upload.
        newProcess();
        List<Long> oneShots = new ArrayList<>();
        Field executor = TaskScheduler.class.getDeclaredField("executor");
        executor.setAccessible(true);
        // Records the delay of each one-shot schedule call and still schedules the task, so the
        // test can check that none was asked for.
        ScheduledThreadPoolExecutor recording = new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
                oneShots.add(delay);
                return super.schedule(command, delay, unit);
            }
        };
        executor.set(TaskScheduler.getInstance(context), recording);
        start(true, false);
        assertTrue(oneShots.isEmpty());
        // Let this start's own periodic run end here, not in a later test.
        recording.shutdown();
        assertTrue(recording.awaitTermination(30, TimeUnit.SECONDS));
    }

    @Test
    public void defaultConfigStopsAtTheRandomKey() {
        // The default config's path is the statistics key, made from a hidden (empty) alphabet: nothing is recorded.
        StatsManager manager = StatsManager.getInstance(context);
        // getConfig builds the default config, so it throws the same IllegalArgumentException that
        // stops uploadEvent on the next line.
        assertThrows(IllegalArgumentException.class, manager::getConfig);
        assertThrows(IllegalArgumentException.class, () -> StatsUploader.uploadEvent(context, event("x")));
        assertTrue(manager.pendingEvents.isEmpty());
    }

    @Test
    public void tenEventsAreFlushedButFileModeStopsTheWrite() throws Exception {
        StatsManager manager = start(true, false);
        // Nine events stay pending: drain shows all 9 under "1000", and only the tenth empties the
        // map.
        for (int i = 0; i < 9; i++) {
            StatsUploader.uploadEvent(context, event("e" + i));
        }
        drain(manager);
        assertEquals(9, manager.pendingEvents.get("1000").size());
        StatsUploader.uploadEvent(context, event("e9"));
        drain(manager);
        assertTrue(manager.pendingEvents.isEmpty());
        File cacheFile = new File(dir, "1000" + 0);
        assertTrue(cacheFile.exists());
        // The flush creates the cache file but writes nothing to it, so its length stays 0.
        assertEquals(0, cacheFile.length());
    }

    @Test
    public void metricsAreMergedPerKeyThenFlushed() throws Exception {
        StatsManager manager = start(false, true);
        // Both records share error type 7 and name "n", so they merge under key "7n": count 3 + 4
        // = 7 and duration 30 + 40 = 70.
        PerformanceRecord first = metric(3, 30);
        StatsUploader.uploadPerformance(context, first);
        StatsUploader.uploadPerformance(context, metric(4, 40));
        drain(manager);
        BaseRecord merged = manager.pendingPerformance.get("7" + "n").values().iterator().next();
        assertEquals(7, ((PerformanceRecord) merged).count);
        assertEquals(70, ((PerformanceRecord) merged).duration);

        // A third record for the same key empties the pending map, and the merged data goes to an
        // empty cache file "7n0".
        StatsUploader.uploadPerformance(context, metric(5, 5));
        drain(manager);
        assertTrue(manager.pendingPerformance.isEmpty());
        File cacheFile = new File(dir, "7" + "n" + 0);
        assertTrue(cacheFile.exists());
        assertEquals(0, cacheFile.length());
    }

    private static PerformanceRecord metric(long count, long duration) {
        PerformanceRecord record = new PerformanceRecord();
        record.errorType = 7;
        record.name = "n";
        record.count = count;
        record.duration = duration;
        return record;
    }

    @Test
    public void cachedEventFilesAreDeletedUnreadOrKept() throws Exception {
        StatsManager manager = start(false, false);
        // Index 1 keeps this file apart from the oversized file "10000" under the same event key.
        File small = new File(dir, "1000" + 1);
        try (FileWriter writer = new FileWriter(small)) {
            writer.write("record");
        }
        File big = oversizedFile();
        manager.eventSender.uploadCachedFiles();
        // The report of the oversized file stops at its random tag (hidden alphabet): nothing is sent, the file stays.
        assertTrue(ClientReportChannel.uploaded.isEmpty());
        assertTrue(big.exists());
        // The other file is locked with mode "", which throws: it is deleted unread.
        assertFalse(small.exists());
    }

    @Test
    public void cachedMetricFilesAreDeletedUnread() throws Exception {
        StatsManager manager = start(false, true);
        File file = new File(dir, "7n0");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("7n12" + "35");
        }
        // The metric file is deleted after uploadPending, and nothing is uploaded.
        manager.performanceSender.uploadPending();
        assertFalse(file.exists());
        assertTrue(ClientReportChannel.uploaded.isEmpty());
    }

    @Test
    public void recordsSerializeWithCollidingKeys() throws Exception {
        PerformanceRecord record = metric(2, 9);
        // A JSON object keeps one value per key, so fields written under the same key collapse: of
        // count 2 and duration 9 only the 9 remains.
        assertEquals("{\"\":9}", record.toJsonString());
        // A bare BaseRecord writes no fields and serializes as an empty object.
        assertEquals("{}", new BaseRecord().toJsonString());
        assertEquals("{\"\":\"c\"}", event("c").toJsonString());
        // A created event stops at its random tag, whose alphabet is hidden.
        assertThrows(IllegalArgumentException.class, () -> StatsManager.getInstance(context).createEvent("c"));
    }
}

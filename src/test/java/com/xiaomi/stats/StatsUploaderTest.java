package com.xiaomi.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.cache.StatsCache;
import com.xiaomi.push.k;
import com.xiaomi.push.service.ClientReportChannel;
import com.xiaomi.stats.cache.FileItemCache;
import com.xiaomi.stats.event.BaseRecord;
import com.xiaomi.stats.event.EventRecord;
import com.xiaomi.stats.event.PerformanceRecord;
import com.xiaomi.stats.event.StatsConfig;
import com.xiaomi.stats.upload.StatsManager;
import com.xiaomi.stats.upload.StatsUploader;

import org.json.JSONObject;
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

@RunWith(RobolectricTestRunner.class)
public class StatsUploaderTest {
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        for (Class<?> singleton : new Class<?>[] {StatsManager.class, k.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Only the main process schedules uploads; the tests that don't want them run in another process.
        ShadowApplication.setProcessName("unnamed.app:other");
        ClientReportChannel.uploaded.clear();
        context = RuntimeEnvironment.getApplication();
        dir = context.getExternalFilesDir("");
    }

    private StatsManager start(boolean events, boolean metrics) {
        StatsConfig config = new StatsConfig.Builder().setFileEnabled(events).setConsoleEnabled(metrics).build(context);
        StatsUploader.start(context, config, new FileItemCache(context), new StatsCache(context));
        return StatsManager.getInstance(context);
    }

    private static void drain(StatsManager manager) throws Exception {
        manager.executor.submit(() -> { }).get();
    }

    private File oversizedFile() throws Exception {
        File big = new File(dir, "1000" + 0);
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(5242881L);
        }
        return big;
    }

    private static EventRecord event(String content) {
        EventRecord record = new EventRecord();
        record.errorType = 1000;
        record.content = content;
        return record;
    }

    @Test
    public void startSharesTheMapsAndSchedulesTheEventUpload() throws Exception {
        File big = oversizedFile();
        ShadowApplication.setProcessName(context.getPackageName());
        StatsManager manager = start(true, false);
        assertTrue(manager.getConfig().fileEnabled);
        manager.eventSender.addItem(event("x"));
        assertEquals(1, manager.pendingEvents.get("1000").size());

        // The periodic upload starts at once: an oversized cache file is replaced by a report of it.
        for (int i = 0; i < 100 && ClientReportChannel.uploaded.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, ClientReportChannel.uploaded.size());
        assertFalse(big.exists());
    }

    @Test
    public void defaultConfigRecordsNothing() throws Exception {
        StatsManager manager = StatsManager.getInstance(context);
        assertFalse(manager.getConfig().fileEnabled);
        assertFalse(manager.getConfig().consoleEnabled);
        assertEquals(1048576L, manager.getConfig().maxFileSize);
        StatsUploader.start(context, manager.getConfig(), new FileItemCache(context), new StatsCache(context));
        StatsUploader.uploadEvent(context, event("x"));
        StatsUploader.uploadPerformance(context, new PerformanceRecord());
        drain(manager);
        assertTrue(manager.pendingEvents.isEmpty());
        assertTrue(manager.eventMap.isEmpty());
    }

    @Test
    public void tenEventsAreFlushedButFileModeStopsTheWrite() throws Exception {
        StatsManager manager = start(true, false);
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
        assertEquals(0, cacheFile.length());
    }

    @Test
    public void metricsAreMergedPerKeyThenFlushed() throws Exception {
        StatsManager manager = start(false, true);
        PerformanceRecord first = metric(3, 30);
        StatsUploader.uploadPerformance(context, first);
        StatsUploader.uploadPerformance(context, metric(4, 40));
        drain(manager);
        BaseRecord merged = manager.eventMap.get("7" + "n").values().iterator().next();
        assertEquals(7, ((PerformanceRecord) merged).count);
        assertEquals(70, ((PerformanceRecord) merged).duration);

        StatsUploader.uploadPerformance(context, metric(5, 5));
        drain(manager);
        assertTrue(manager.eventMap.isEmpty());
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
    public void cachedEventFilesAreUploadedOrReported() throws Exception {
        StatsManager manager = start(false, false);
        File small = new File(dir, "1000" + 1);
        try (FileWriter writer = new FileWriter(small)) {
            writer.write("record");
        }
        File big = oversizedFile();
        String size = android.text.format.Formatter.formatFileSize(context, big.length());
        manager.eventSender.uploadCachedFiles();
        // The oversized file is reported by a new event whose JSON keys all collide on "".
        assertEquals(1, ClientReportChannel.uploaded.size());
        JSONObject report = new JSONObject(ClientReportChannel.uploaded.get(0));
        assertEquals(big.getName() + size, report.getString(""));
        assertFalse(big.exists());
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
        manager.performanceSender.uploadPending();
        assertFalse(file.exists());
        assertTrue(ClientReportChannel.uploaded.isEmpty());
    }

    @Test
    public void recordsSerializeWithCollidingKeys() throws Exception {
        PerformanceRecord record = metric(2, 9);
        assertEquals("{\"\":9}", record.toJsonString());
        assertEquals("{}", new BaseRecord().toJsonString());
        EventRecord created = StatsManager.getInstance(context).createEvent("c");
        assertEquals(5001, created.type);
        assertEquals(6, created.tag.length());
        assertEquals("{\"\":\"c\"}", created.toJsonString());
        assertNotNull(created.toJson());
        assertSame(null, created.extra);
    }
}

package com.igexin.push.core.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.core.EngineDrain;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.CacheItem;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The identity and settings store, and the upstream message cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        ProcessUtils.context = PushConfig.context;
        TaskExecutor.getInstance().register(PushConfig.context);
        db = SQLiteDatabase.create(null);
    }

    /** Lets the database writes this test queued run before the next test. */
    @After
    public void drainEngine() throws InterruptedException {
        EngineDrain.drain();
    }

    @Test
    public void emptyDatabaseGivesANameButNoKeySinceTheDigestNameIsHidden() {
        PushConfig.secretKey = null;
        PushConfig.rawDeviceId = null;
        PushConfig.nameB = null;
        PushConfig.deviceToken = null;
        PushConfig.clientId = null;
        PushConfig.sequence = 0L;
        PushConfig.cacheFile = new File(PushConfig.context.getFilesDir(), "none").getPath();
        PushConfig.cacheTextFile = PushConfig.cacheFile;
        SettingsStore store = SettingsStore.getInstance();
        // the key is a digest whose algorithm name is hidden: there is none, and the restore stops where it first
        // stores a value under it, the new name (whose dashes stay: the text they are replaced in is hidden)
        assertThrows(NullPointerException.class, () -> store.restoreFromDatabase(db));
        assertNull(PushConfig.secretKey);
        assertEquals(36, PushConfig.nameB.length());
        assertNull(PushConfig.deviceToken);
        // the table name is hidden: nothing is stored or read back
        SettingsStore.putString(db, 1, "x");
        assertNull(SettingsStore.getString(db, 1));

        assertTrue(store.setCounterA(5L));
        assertEquals(5L, PushConfig.counterA);
        store.setDeviceIdentifier("primary-id");
        assertEquals("primary-id", PushConfig.primaryId);
        PushConfig.sequence = 9L;
        assertTrue(store.resetIdentity());
        assertEquals(0L, PushConfig.sequence);
        assertEquals("", PushConfig.clientId);
    }

    /** Adds {@code item}: it is kept in memory, then its stored copy stops at its key, a digest whose name is hidden. */
    private static void add(MessageCache cache, CacheItem item) {
        assertThrows(NullPointerException.class, () -> cache.addItem(item));
    }

    @Test
    public void cacheKeepsOneItemOfTheReplacingTypesAndCapsTheOthers() {
        MessageCache cache = MessageCache.getInstance();
        cache.items.clear();
        add(cache, new CacheItem(1L, "a", (byte) 2, 0L));
        add(cache, new CacheItem(2L, "b", (byte) 2, 0L));
        assertNull(cache.findItem(1L));
        assertNotNull(cache.findItem(2L));
        for (long id = 10; id < 13; id++) {
            add(cache, new CacheItem(id, "c", (byte) 5, 0L));
        }
        // past the cap of three, an item is dropped before it is stored
        cache.addItem(new CacheItem(13L, "c", (byte) 5, 0L));
        cache.addItem(new CacheItem(14L, "c", (byte) 5, 0L));
        int fives = 0;
        for (CacheItem item : cache.items) {
            fives += item.type == 5 ? 1 : 0;
        }
        assertEquals(3, fives);
        assertThrows(NullPointerException.class, () -> cache.removeItem(2L, true));
        assertNull(cache.findItem(2L));
        cache.items.clear();
        cache.restoreFromDatabase(db);
        assertTrue(cache.items.isEmpty());
    }
}

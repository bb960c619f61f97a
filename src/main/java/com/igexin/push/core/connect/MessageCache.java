/*
 * Keeps an in-memory list of CacheItem records mirrored in a SQLite table, with limits per item
 * type. getInstance hands out the single shared cache, and restoreFromDatabase fills the list from
 * stored rows, deleting rows that are too old or have been retried too often. addItem,
 * updateTimeAndCount and removeItem change the list first. Each then passes the matching row write
 * to TaskExecutor as a ThreadSwitchingCallback built from toContentValues. The list is a
 * CopyOnWriteArrayList, so the loops here read a snapshot and are not broken by concurrent adds or
 * removes.
 */
package com.igexin.push.core.connect;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.util.SettingsReader;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.db.ThreadSwitchingCallback;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.core.action3.CacheItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageCache implements DbCallback {
    /**
     * Overall cap checked in addItem. Types 2 and 7 skip it because they first remove an older
     * item of their own type.
     */
    private static final int MAX_ITEMS = 318;
    /**
     * Cap applied only to type 3 items; types 5, 6 and 8 use the smaller literal limits in
     * addItem.
     */
    private static final int MAX_ITEMS_PER_TYPE = 300;
    private static final String EMPTY_STRING = "";
    
    /**
     * Each write copies the backing array, so iteration in findItem, countByType and
     * removeFirstByType works on a snapshot taken when the loop starts.
     */
    public final List<CacheItem> items = new CopyOnWriteArrayList<>();
    /**
     * volatile so the double-checked locking in getInstance never exposes a partly constructed
     * cache to another thread.
     */
    private static volatile MessageCache instance;

    private MessageCache() {
    }

    /**
     * Linear scan over at most a few hundred items. addItem uses it to enforce the per-type
     * limits.
     */
    private int countByType(byte type) {
        int count = 0;
        for (CacheItem item : items) {
            if (item.type == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the row written by the insert, update and delete callbacks: id, encoded data, type,
     * time and count, under column keys from StringDecryptor. A null item gives null, which
     * removeItem passes on when the id is not in the list.
     */
    public static ContentValues toContentValues(CacheItem item) {
        if (item == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        String id = StringDecryptor._se_v1("").intern();
        values.put(id, item.id);
        // The String becomes bytes in the platform charset before SettingsReader.encode;
        // restoreFromDatabase reverses this with SettingsReader.decode and new String.
        byte[] data = SettingsReader.encode(item.data.getBytes());
        String dataKey = StringDecryptor._se_v1("").intern();
        values.put(dataKey, data);
        String typeKey = StringDecryptor._se_v1("").intern();
        values.put(typeKey, item.type);
        String timeKey = StringDecryptor._se_v1("").intern();
        values.put(timeKey, item.time);
        String countKey = StringDecryptor._se_v1("").intern();
        values.put(countKey, item.count);
        return values;
    }

    public static MessageCache getInstance() {
        if (instance == null) {
            synchronized (MessageCache.class) {
                if (instance == null) {
                    instance = new MessageCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false with no database work when the id is not cached. Otherwise it changes time and
     * count first, so the ContentValues built just after already carry the new values for the
     * update matched by id.
     */
    public final boolean updateTimeAndCount(long id, long timestamp) {
        CacheItem item = findItem(id);
        if (item != null) {
            item.time = timestamp;
            // A higher count brings the item closer to being dropped by the retry-limit check in
            // restoreFromDatabase.
            item.count++;
            TaskExecutor.getInstance().runOrSubmit(new ThreadSwitchingCallback(toContentValues(item)) {
                @Override
                public final void run() {
                    String tableName = StringDecryptor._se_v1("").intern();
                    String whereClause = StringDecryptor._se_v1("").intern();
                    String[] whereArgs = {String.valueOf(id)};
                    db.update(tableName, values, whereClause, whereArgs);
                }
            }, true, true);
            return true;
        }
        return false;
    }

    /**
     * Because the list keeps insertion order, this removes the oldest item of the type from memory
     * and database. Any throwable is swallowed, so addItem still goes on to add the new item.
     */
    private void removeFirstByType(byte type) {
        try {
            CacheItem item = null;
            for (CacheItem cacheItem : items) {
                if (cacheItem.type == type) {
                    item = cacheItem;
                    break;
                }
            }
            if (item != null) {
                removeItem(item.id, true);
            }
        } catch (Throwable ignored) {
        }
    }

    private List<CacheItem> getItems() {
        return items;
    }

    public final CacheItem findItem(long id) {
        for (CacheItem item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * The delete is scheduled even when the id is not in memory. This lets restoreFromDatabase
     * delete stale rows it never loaded. The immediate flag is passed to runOrSubmit as the second
     * argument and its negation as the third.
     */
    public final void removeItem(long id, boolean immediate) {
        CacheItem item = findItem(id);
        if (item != null) {
            items.remove(item);
        }
        TaskExecutor.getInstance().runOrSubmit(new ThreadSwitchingCallback(toContentValues(item)) {
            @Override
            public final void run() {
                String tableName = StringDecryptor._se_v1("").intern();
                String whereClause = StringDecryptor._se_v1("").intern();
                String[] whereArgs = {String.valueOf(id)};
                db.delete(tableName, whereClause, whereArgs);
            }
        }, immediate, !immediate);
    }

    @Override
    public final void restoreFromDatabase(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String tableName = StringDecryptor._se_v1("").intern();
            String[] columns = {
                StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern()
            };
            cursor = db.query(tableName, columns, null, null, null, null, null);
            long currentTime = System.currentTimeMillis();
            
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    int typeInt = cursor.getInt(2);
                    byte type = (byte) typeInt;
                    long time = cursor.getLong(3);
                    int count = cursor.getInt(4);
                    
                    // Keep entries younger than three days that have not hit the retry limit
                    if ((time == 0 || currentTime - time <= 259200000) && 
                        count < ServerConfig.maxRetryCount - 1) {
                        CacheItem item = new CacheItem(id, 
                            new String(SettingsReader.decode(cursor.getBlob(1))), type, time);
                        item.count = count;
                        items.add(item);
                    } else {
                        // The item was never added to the list, so this only schedules the row
                        // delete.
                        removeItem(id, true);
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final void saveToDatabase(SQLiteDatabase db) {
    }

    /**
     * When 318 items are cached, only types 2 and 7 get through. Type 3 is capped at 300, types 5
     * and 8 at 3, and type 6 at 10; other types face only the overall cap. For example, a fourth
     * type 5 item returns here without being stored or written.
     */
    public final void addItem(final CacheItem item) {
        if (items.size() >= MAX_ITEMS && item.type != 2 && item.type != 7) {
            return;
        }
        
        switch (item.type) {
            case 2:
                // Each new type 2 item displaces the oldest existing one, if any, so adding it
                // never grows that type's count beyond one more than zero.
                removeFirstByType(item.type);
                break;
            case 3:
                if (countByType((byte) 3) >= MAX_ITEMS_PER_TYPE) {
                    return;
                }
                break;
            case 5:
                if (countByType((byte) 5) >= 3) {
                    return;
                }
                break;
            case 6:
                if (countByType((byte) 6) >= 10) {
                    return;
                }
                break;
            case 7:
                removeFirstByType(item.type);
                break;
            case 8:
                if (countByType((byte) 8) >= 3) {
                    return;
                }
                break;
        }
        
        // The item joins memory before the write is queued. replace overwrites a row whose unique
        // key clashes instead of failing.
        items.add(item);
        TaskExecutor.getInstance().runOrSubmit(new ThreadSwitchingCallback(toContentValues(item)) {
            @Override
            public final void run() {
                String tableName = StringDecryptor._se_v1("").intern();
                db.replace(tableName, null, values);
            }
        }, false, true);
    }
}

/*
 * Keeps per-action timestamps, deadlines and states in a table and mirrors them in three in-memory
 * sparse maps keyed by action id. initCache fills the maps from the stored rows. saveTimestamp and
 * saveEntry write a row through replace and update the maps only when replace does not return -1,
 * so the maps follow what was stored. The getters read only the maps and return 0 for ids that
 * have no entry.
 */
package com.getui.gtc.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.util.log.InternalLog;

public class CacheTable extends AbstractTable {
    /**
     * Holds times from saveTimestamp or from the time column; an id is absent when its stored
     * value failed to parse.
     */
    private SparseArray<Long> timestamps = new SparseArray<>();
    /**
     * Filled from saveEntry's timestamp argument and from the deadline column, never by
     * saveTimestamp.
     */
    private SparseArray<Long> deadlines = new SparseArray<>();
    private SparseIntArray states = new SparseIntArray();

    public CacheTable() {
    }

    public final long getTimestamp(int actionId) {
        Long time = this.timestamps.get(actionId);
        // A missing id yields 0, so a caller cannot tell an unsaved id from a stored 0.
        return time == null ? 0L : time;
    }

    public final void saveTimestamp(int actionId, long timestamp) {
        ContentValues values = new ContentValues();
        values.put(StringDecryptor._se_v1("").intern(), actionId);
        // Stored as text, which is why initCache parses it back with Long.parseLong.
        values.put(StringDecryptor._se_v1("").intern(), String.valueOf(timestamp));
        long re = this.replace(null, values);
        // A result of -1 counts as failure and leaves the cached value as it was.
        if (re != -1L) {
            this.timestamps.put(actionId, timestamp);
        }

    }

    public final void saveEntry(int actionId, long timestamp, int state) {
        ContentValues values = new ContentValues();
        values.put(StringDecryptor._se_v1("").intern(), actionId);
        values.put(StringDecryptor._se_v1("").intern(), String.valueOf(timestamp));
        values.put(StringDecryptor._se_v1("").intern(), state);
        long re = this.replace(null, values);
        if (re != -1L) {
            // The timestamp argument is cached as the deadline, not in timestamps.
            this.deadlines.put(actionId, timestamp);
            this.states.put(actionId, state);
        }

    }

    public final long getDeadline(int actionId) {
        Long deadline = this.deadlines.get(actionId);
        return deadline == null ? 0L : deadline;
    }

    public final int getState(int actionId) {
        // SparseIntArray.get returns 0 for an id that was never saved or loaded.
        return this.states.get(actionId);
    }

    @Override
    public String createSql() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public void initCache() {
        String KEY_STATE = StringDecryptor._se_v1("").intern();
        String KEY_DEADLINE = StringDecryptor._se_v1("").intern();
        String KEY_TIME = StringDecryptor._se_v1("").intern();
        String KEY_ACT_ID = StringDecryptor._se_v1("").intern();
        Cursor cursor = null;

        try {
            // The four columns are requested by name; a null cursor ends loading and leaves the
            // maps empty.
            cursor = this.query(new String[]{KEY_ACT_ID, KEY_TIME, KEY_DEADLINE, KEY_STATE}, null, null);
            if (cursor == null) {
                return;
            }

            while(cursor.moveToNext()) {
                int actId = cursor.getInt(cursor.getColumnIndex(KEY_ACT_ID));

                // Each value is parsed in its own try, so a bad time does not stop the deadline
                // and state of the same row from loading.
                try {
                    long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                    this.timestamps.put(actId, timestamp);
                } catch (Exception ignored) {
                    // unparsable value is skipped
                }

                try {
                    long deadline = Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_DEADLINE)));
                    this.deadlines.put(actId, deadline);
                } catch (Exception ignored) {
                    // unparsable value is skipped
                }

                int state = cursor.getInt(cursor.getColumnIndex(KEY_STATE));
                this.states.put(actId, state);
            }
        } catch (Exception e) {
            InternalLog.log(e);
        } finally {
            // Closed in finally so the cursor is released on success, early failure and exception
            // alike.
            if (cursor != null) {
                cursor.close();
            }

        }

    }
}

/*
 * Loads the client id and the generated id from the record table once, on construction, and writes
 * single records back by key.
 */
package com.getui.gtc.cache;

import android.content.ContentValues;
import android.database.Cursor;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.util.log.InternalLog;

/**
 * The id records: key 4 holds the server's client id, key 9 the generated id.
 */
public final class DataCache {
    private final RecordTable table;
    public String cid;
    public String generatedId;

    DataCache(RecordTable table) {
        this.table = table;
        Cursor cursor = null;
        try {
            // The query asks for two columns: the first is read as the integer key, the second as
            // the stored string. Keys other than 4 and 9 are skipped, and a later row with the
            // same key overwrites an earlier one.
            cursor = table.query(new String[]{StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()}, null, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                if (id == 4) {
                    cid = cursor.getString(1);
                } else if (id == 9) {
                    generatedId = cursor.getString(1);
                }
            }
        } catch (Throwable e) {
            // A failed read leaves the id fields null instead of failing construction.
            InternalLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean persist(int key, String value) {
        ContentValues values = new ContentValues();
        values.put(StringDecryptor._se_v1("").intern(), key);
        values.put(StringDecryptor._se_v1("").intern(), value);
        // The result -1 is treated as failure, so true means the row was written; persist leaves
        // cid and generatedId unchanged.
        return table.replace(null, values) != -1;
    }
}

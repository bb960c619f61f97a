/*
 * Stores any object under a string key as serialized, encrypted, Base64 text with a timestamp, and
 * reads it back as a CacheEntry. Encoded values longer than the size limit go to a file in the app
 * cache directory, and the row keeps only a marker string. The file is named by a hex digest of
 * the key plus a suffix, so readEntry and writeEntry must build that name and marker the same way.
 */
package com.getui.gtc.dim.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.config.CacheEntry;
import com.getui.gtc.dim.d.DeviceUtil;
import com.getui.gtc.dim.d.DimLogger;

import java.io.File;

public class CacheTable extends AbstractTable {
    @Override // com.getui.gtc.base.db.AbstractTable
    public String getTableName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override // com.getui.gtc.base.db.AbstractTable
    public String createSql() {
        return StringDecryptor._se_v1("").intern();
    }

    /**
     * Returns null when no row matches or when any step fails; the failure is logged.
     */
    public final CacheEntry readEntry(String key) {
        String column_v = StringDecryptor._se_v1("").intern();
        String column_t = StringDecryptor._se_v1("").intern();
        CacheEntry entry = null;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(StringDecryptor._se_v1("").intern(), new String[]{column_t, column_v}, StringDecryptor._se_v1("").intern(), new String[]{String.valueOf(key)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndex(column_v));
                long time = cursor.getLong(cursor.getColumnIndex(column_t));
                // Closed once both columns are read; finally closes it again on every path.
                cursor.close();
                // large values are kept in a cache file and the column only holds a marker
                if (!TextUtils.isEmpty(data) && data.equals(StringDecryptor._se_v1("").intern())) {
                    // Same digest of the key plus suffix as in writeEntry, so both methods use one
                    // file; if that file is missing, data stays the marker string.
                    File cache = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(StringDecryptor._se_v1("").intern(), (key + StringDecryptor._se_v1("").intern()).getBytes()));
                    if (cache.exists()) {
                        data = new String(DeviceUtil.readFileBytes(cache));
                    }
                }
                // Reverses writeEntry's encoding: Base64 decode, decrypt, then deserialize.
                Object value = DeviceUtil.deserialize(SecureCryptTools.getInstance().decrypt(Base64.decode(data, Base64.DEFAULT)));
                entry = new CacheEntry(value, time);
            }
        } catch (Throwable e) {
            DimLogger.logWarn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Returns true when replace gives a row id other than -1. Returns false on -1 or on any
     * exception, which is logged.
     */
    public final boolean writeEntry(String key, Object v) {
        long result;
        try {
            String value = Base64.encodeToString(SecureCryptTools.getInstance().encrypt(DeviceUtil.serialize(v)), Base64.DEFAULT);
            // Example: a 3,000,000-character value exceeds 2,087,152, so its bytes go to the cache
            // file and the column gets the marker; a 1,000-character value is stored directly.
            if (value.length() > 2087152) {
                File cache = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(StringDecryptor._se_v1("").intern(), (key + StringDecryptor._se_v1("").intern()).getBytes()));
                DeviceUtil.writeBytesToFile(value.getBytes(), cache);
                value = StringDecryptor._se_v1("").intern();
            }
            ContentValues values = new ContentValues();
            values.put(StringDecryptor._se_v1("").intern(), key);
            // Millisecond timestamp, read back by readEntry as CacheEntry's time.
            values.put(StringDecryptor._se_v1("").intern(), Long.valueOf(System.currentTimeMillis()));
            values.put(StringDecryptor._se_v1("").intern(), value);
            result = replace(null, values);
        } catch (Throwable e) {
            DimLogger.logWarn(e);
            return false;
        }
        return result != -1;
    }
}

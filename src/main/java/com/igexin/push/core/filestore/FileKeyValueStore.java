/*
 * Singleton over one private preferences file. Each typed save method sets its PushConfig field
 * first and then stores the value under its own key, so the in-memory config and the stored copy
 * change together. Reads go straight to preferences.
 */
package com.igexin.push.core.filestore;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.push.core.PushConfig;

/** Small key/value store of the push core; the typed setters also update {@link PushConfig}. */
public final class FileKeyValueStore {
    private static final String FILE = StringDecryptor._se_v1("").intern();
    private static final FileKeyValueStore INSTANCE = new FileKeyValueStore();

    private FileKeyValueStore() {
    }

    public static FileKeyValueStore getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are looked up on every call, so PushConfig.context must be set before any
     * read or write.
     */
    private static SharedPreferences preferences() {
        return PushConfig.context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        // Long, Integer and Boolean keep their types; anything else, null included, is stored as
        // text through String.valueOf, so null becomes the string "null".
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but later reads through preferences already see the
        // new value.
        editor.apply();
    }

    public long getLong(String key) {
        // A key that was never stored reads as zero.
        return preferences().getLong(key, 0L);
    }

    public boolean getBoolean(String key, boolean... def) {
        // With no default given this falls back to false; only the first extra argument is used.
        return preferences().getBoolean(key, def.length > 0 && def[0]);
    }

    public void saveRetryCount(int count) {
        // PushConfig is updated before the write, so code reading the field sees the new count
        // even before the write reaches disk.
        PushConfig.retryCount = count;
        putValue(StringDecryptor._se_v1("").intern(), count);
    }

    public void saveLastDailyTime(long time) {
        PushConfig.lastDailyTime = time;
        putValue(StringDecryptor._se_v1("").intern(), time);
    }

    public void saveConfigValue(String value) {
        PushConfig.lastKey = value;
        putValue(StringDecryptor._se_v1("").intern(), value);
    }

    public void saveLastRequestDate(String date) {
        PushConfig.lastRequestDate = date;
        putValue(StringDecryptor._se_v1("").intern(), date);
    }

    public void saveDailyRequestCount(int count) {
        PushConfig.dailyRequestCount = count;
        putValue(StringDecryptor._se_v1("").intern(), count);
    }

    /** Turns the temporary log on or off. */
    public void setEnabledFlag(boolean enabled) {
        PushConfig.tempLogEnabled = enabled;
        putValue(StringDecryptor._se_v1("").intern(), enabled);
    }
}

/*
 * Wraps one private SharedPreferences file, named after this class, that holds cached strings and
 * timestamps. A time is stored under its key plus a fixed suffix, so it never overwrites the
 * string cached under the same key. Every call gets the Context from ContextHolder, which must
 * already hold one, or prefs() throws a NullPointerException.
 */
package com.huawei.updatesdk.support.storage;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.support.app.context.ContextHolder;

// Persistent key/value cache; the time and the string cached for one key are kept apart.
public final class CacheManager {
    private static final String TIME_SUFFIX = StringDecryptor.decrypt("").intern();
    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getInstance().getContext()
                .getSharedPreferences(CacheManager.class.getName(), Context.MODE_PRIVATE);
    }

    public void putLong(String key, long time) {
        // apply() writes to disk asynchronously, but getCacheTime sees the new value immediately.
        prefs().edit().putLong(key + TIME_SUFFIX, time).apply();
    }

    public long getCacheTime(String key) {
        // Returns 0 when no time was ever stored for key.
        return prefs().getLong(key + TIME_SUFFIX, 0L);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Returns null when nothing is cached. getCachedUrl reads this same entry, so a URL and a
        // string stored under one key are the same value.
        return prefs().getString(key, null);
    }

    public String getCachedUrl(String key) {
        return getString(key);
    }
}

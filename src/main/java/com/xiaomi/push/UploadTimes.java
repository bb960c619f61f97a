/*
 * Stores and reads timestamps as long values in private shared-preference files, one file per name
 * and one entry per key, through a single lazily created instance; reads give 0 for an entry never
 * written.
 */
package com.xiaomi.push;

import android.content.Context;

/* Times of the last uploads, kept in shared preferences. */
public final class UploadTimes {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UploadTimes instance;
    private final Context context;

    private UploadTimes(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UploadTimes getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadTimes.class) {
                if (instance == null) {
                    instance = new UploadTimes(context);
                }
            }
        }
        return instance;
    }

    public long getTime(String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void setTime(String name, String key, long time) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, time).apply();
    }
}

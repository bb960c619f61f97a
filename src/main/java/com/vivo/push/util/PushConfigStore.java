/*
 * Wraps one private preferences file named by NAME. getInstance makes a new wrapper on each call,
 * and every wrapper works on that same file. Writes use apply, so reads see them at once while the
 * disk write happens later.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecryptor;

/** The SDK's settings file: the client config, and the values the server sets. */
public final class PushConfigStore {
    static final String NAME = StringDecryptor.decrypt("").intern();
    private final SharedPreferences preferences;

    private PushConfigStore(Context context) {
        this.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PushConfigStore getInstance(Context context) {
        return new PushConfigStore(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null when the key was never stored.
     */
    public String getString(String key) {
        return this.preferences.getString(key, null);
    }

    public void putInt(String key, int value) {
        this.preferences.edit().putInt(key, value).apply();
    }

    /**
     * Removes every key in the file, both the client config and the values the server set.
     */
    public void clear() {
        this.preferences.edit().clear().apply();
    }
}

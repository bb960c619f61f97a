/*
 * Wraps one private SharedPreferences file, chosen by name, as a string store. a(key, default)
 * returns the stored value or the given default, and b(key, value) writes through apply(), which
 * persists to disk in the background.
 */
package com.huawei.hms.framework.network.grs.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A persisted string store of the address lookup (query parameters, cached results).
 */
public class GrsQueryParams {
    private final SharedPreferences preferences;

    public GrsQueryParams(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String a(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void b(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}

/*
 * Opens a private SharedPreferences file by name, using the application Context found by
 * InvokeUtil. Reads and writes pick the preference type from the Java type of the default or the
 * value. Integer, Long, Boolean and Float map to the matching typed preference; everything else is
 * stored and read as a string. Each get call creates a new wrapper, but the platform returns the
 * same SharedPreferences for a given name.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;
import com.igexin.base.util.InvokeUtil;

/** Named preferences of the application, read and written by value type. */
public final class SharedPreferencesManager {
    private final SharedPreferences preferences;

    private SharedPreferencesManager(String name) {
        preferences = InvokeUtil.findAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesManager get(String name) {
        return new SharedPreferencesManager(name);
    }

    /**
     * The default decides the type read: getParam("n", 0) reads an int and getParam("n", 0L) reads
     * a long. Reading a key stored with a different type makes SharedPreferences throw
     * ClassCastException.
     */
    public Object getParam(String key, Object def) {
        if (def instanceof Integer) {
            return preferences.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return preferences.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return preferences.getFloat(key, (Float) def);
        }
        // Null, String and all other defaults read a string. A non-string default is converted
        // with toString, so the result is a String, not the default's type.
        return preferences.getString(key, def == null ? null : def.toString());
    }

    public void saveParam(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types, such as Double, are saved as their toString text and can only be read
            // back as strings. A null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() commits asynchronously: reads in this process see the change at once, but it may
        // not be on disk yet.
        editor.apply();
    }
}

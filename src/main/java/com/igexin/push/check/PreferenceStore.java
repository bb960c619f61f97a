/*
 * Reads and writes single values in one private SharedPreferences file, named by a decrypted
 * string. The typed accessor is chosen from the runtime type of the value being stored or of the
 * default being read.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecryptor;

/** The push client's own preferences, read and written by the default value's type. */
public final class PreferenceStore {
    private static final String FILE = StringDecryptor.decrypt("").intern();

    private PreferenceStore() {
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, including null, is stored as String.valueOf text, so null becomes
            // "null" and a Float or Double becomes a string.
            editor.putString(key, String.valueOf(value));
        }
        // apply() commits in the background and reports no failure.
        editor.apply();
    }

    public static Object get(Context context, String key, Object def) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        if (def instanceof Integer) {
            return preferences.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return preferences.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) def);
        }
        // Any other default is cast to String, so a default such as a Double throws
        // ClassCastException. A stored value whose type differs from the default's also throws
        // from SharedPreferences.
        return preferences.getString(key, (String) def);
    }
}

/*
 * Opens a private preferences file by name in init, and dump then writes each key and value as a
 * debug line that starts with that file name.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Map;

/** Logs every entry of a settings file, for debugging. */
public final class DebugDumper {
    private String name;
    private SharedPreferences preferences;

    public void init(Context context, String name) {
        this.name = name;
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Call init first, or preferences is still null and this throws; the lines only appear while
     * the debug flag in this package's LogUtil is on.
     */
    public void dump() {
        for (Map.Entry<String, ?> entry : this.preferences.getAll().entrySet()) {
            LogUtil.d(StringDecryptor.decrypt("").intern(), this.name + StringDecryptor.decrypt("").intern() + entry.getKey() + StringDecryptor.decrypt("").intern() + entry.getValue());
        }
    }
}

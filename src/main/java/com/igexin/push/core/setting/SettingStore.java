/*
 * Singleton that writes host-set values into a private preferences file, turning each value into
 * text with String.valueOf.
 */
package com.igexin.push.core.setting;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.push.core.PushConfig;

/** Values the host app sets for the push client, kept across starts. */
public final class SettingStore {
    private static final SettingStore INSTANCE = new SettingStore();

    private SettingStore() {
    }

    public static SettingStore getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        // PushConfig.context must be set; a null value is stored as "null", and readers have to
        // parse types back from text.
        PushConfig.context.getSharedPreferences(StringDecryptor._se_v1("").intern(), Context.MODE_PRIVATE).edit()
                .putString(key, String.valueOf(value)).apply();
    }
}

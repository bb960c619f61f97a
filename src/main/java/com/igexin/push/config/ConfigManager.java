/*
 * A process-wide singleton that stores server-supplied JSON text in FileKeyValueStore, under keys
 * named by decrypted strings.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.filestore.FileKeyValueStore;

/** Keeps the server's configuration and its address list. */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void saveConfig(String json) {
        // The text is stored as given, without parsing or validation.
        FileKeyValueStore.getInstance().putValue(StringDecryptor._se_v1("").intern(), json);
    }

    public void saveIdcConfig(String json) {
        FileKeyValueStore.getInstance().putValue(StringDecryptor._se_v1("").intern(), json);
    }
}

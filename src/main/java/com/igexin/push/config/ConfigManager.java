package com.igexin.push.config;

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
        FileKeyValueStore.getInstance().putValue("sdkConfig", json);
    }

    public void saveIdcConfig(String json) {
        FileKeyValueStore.getInstance().putValue("idcConfig", json);
    }
}

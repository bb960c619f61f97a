package com.vivo.push.util;

import com.vivo.push.PushClient;

/** The values the server sets, kept in the SDK's settings file of the running client. */
public final class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public void putInt(String key, int value) {
        PushConfigStore.getInstance(PushClient.getInstance().getContext()).putInt(key, value);
    }
}

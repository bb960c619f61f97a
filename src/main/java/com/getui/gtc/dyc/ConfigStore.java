/*
 * Stores each module's config as JSON text in one private preferences file, one entry per key, and
 * turns it back into a map on read. All reads and writes go through synchronized methods on the
 * single instance.
 */
package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.request.RequestExecutor;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Each module's config (a string map), kept in private preferences under the module's app id.
 */
public final class ConfigStore {
    private static final ConfigStore instance = new ConfigStore();

    public static ConfigStore getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences(StringDecryptor._se_v1("").intern(), Context.MODE_PRIVATE);
    }

    public synchronized Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        // Each stored key is read again through getConfig, so an entry that isn't a JSON object
        // comes back as a null value in the result.
        for (String key : prefs().getAll().keySet()) {
            all.put(key, getConfig(key));
        }
        return all;
    }

    public Map<String, String> loadConfig(SdkConfig config) {
        // Looks up by app id, so the config must have been saved under that same id.
        return getConfig(config.getAppId());
    }

    public synchronized Map<String, String> getConfig(String key) {
        // A missing key gives null, as does text that doesn't parse.
        return RequestExecutor.toMap(prefs().getString(key, null));
    }

    public synchronized void saveConfig(String key, Map<String, String> config) {
        // JSONObject turns the map into JSON text; apply writes to disk in the background, while
        // later reads through prefs see the new value at once.
        prefs().edit().putString(key, new JSONObject(config).toString()).apply();
    }
}

/*
 * Fills two lookup maps on DeviceInfo from delimited config text. When the singleton is created,
 * it also registers DeviceInfo's scan receiver with the application context. Items are split by
 * one StringDecryptor string and each item into key and value by another, both used as regular
 * expressions by String.split.
 */
package com.getui.gtc.dim.config;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.d.DimLogger;

import java.util.HashMap;
import java.util.Map;

public final class ConfigRegistry {

    /**
     * Starts empty; no code in this class writes to it.
     */
    public final Map<String, Integer> indexMap;

    private ConfigRegistry() {
        this.indexMap = new HashMap<>();
        // Runs once, when InstanceHolder creates the single instance.
        GtcProvider.context().registerReceiver(DeviceInfo.scanReceiver, new IntentFilter(StringDecryptor._se_v1("").intern()));
    }

    public ConfigRegistry(byte b) {
        this();
    }

    /**
     * Only keys are lowercased; values keep their case. Example: item " Foo<sep>Bar<sep>X " stores
     * foo mapped to Bar and drops X. Items with fewer than two parts are skipped, and a repeated
     * key overwrites the earlier one.
     */
    public static void parseLowerCaseConfig(String config) {
        String message;
        if (TextUtils.isEmpty(config)) {
            return;
        }
        for (String item : config.split(StringDecryptor._se_v1("").intern())) {
            String trimmed = item.trim();
            String separator = StringDecryptor._se_v1("").intern();
            String[] parts = trimmed.split(separator);
            if (parts.length >= 2) {
                DeviceInfo.appNameMap.put(parts[0].trim().toLowerCase(), parts[1].trim());
                message = StringDecryptor._se_v1("").intern() + parts[0].trim() + separator + parts[1].trim();
                DimLogger.logDebug(message);
            }
        }
    }

    /**
     * Same rules as above, except the whole text is lowercased first, so values in customRomMap
     * are lowercase too.
     */
    public static void parseConfig(String config) {
        String message;
        if (TextUtils.isEmpty(config)) {
            return;
        }
        for (String item : config.toLowerCase().split(StringDecryptor._se_v1("").intern())) {
            String trimmed = item.trim();
            String separator = StringDecryptor._se_v1("").intern();
            String[] parts = trimmed.split(separator);
            if (parts.length >= 2) {
                DeviceInfo.customRomMap.put(parts[0].trim(), parts[1].trim());
                message = StringDecryptor._se_v1("").intern() + parts[0].trim() + separator + parts[1].trim();
                DimLogger.logDebug(message);
            }
        }
    }

    public static final class InstanceHolder {
        private static final ConfigRegistry instance = new ConfigRegistry((byte) 0);

        public static ConfigRegistry getInstance() {
            return instance;
        }
    }
}

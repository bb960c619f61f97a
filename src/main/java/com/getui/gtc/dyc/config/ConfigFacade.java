/*
 * Gives static entry points for reading, saving and listening to dynamic configs. Each method
 * first hands the given Context to GtcProvider when not in the main process, then delegates to the
 * ConfigStore or ListenerRegistry singleton. loadConfig also checks that the SdkConfig has its id,
 * key, secret and name set, and returns null without touching the store if any of them is empty.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigStore;
import com.getui.gtc.dyc.ListenerRegistry;
import com.getui.gtc.dyc.log.LogHelper;

import java.util.Map;

public class ConfigFacade {
    public ConfigFacade() {
    }

    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        // The context is set before the singleton call in every method, so outside the main
        // process the store is reached only after the context is in place.
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return ConfigStore.getInstance().getAllConfigs();
    }

    public static Map<String, String> loadConfig(Context context, SdkConfig config) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        // A config that fails isValid yields null instead of a map.
        return !isValid(config) ? null : ConfigStore.getInstance().loadConfig(config);
    }

    public static Map<String, String> loadConfigByKey(Context context, String key) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return ConfigStore.getInstance().getConfig(key);
    }

    public static void addListener(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ListenerRegistry.getInstance().addListener(listener);
    }

    public static void removeListener(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ListenerRegistry.getInstance().removeListener(listener);
    }

    public static void saveConfig(Context context, String appId, Map<String, String> configs) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ConfigStore.getInstance().saveConfig(appId, configs);
    }

    private static boolean isValid(SdkConfig config) {
        // Every check runs even after one fails, so each empty field logs its own error with the
        // config name appended; a config missing both key and secret gives two log lines.
        boolean valid = true;
        if (TextUtils.isEmpty(config.getAppId())) {
            LogHelper.logError(StringDecryptor._se_v1("").intern() + config.getName());
            valid = false;
        }

        if (TextUtils.isEmpty(config.getAppKey())) {
            LogHelper.logError(StringDecryptor._se_v1("").intern() + config.getName());
            valid = false;
        }

        if (TextUtils.isEmpty(config.getAppSecret())) {
            LogHelper.logError(StringDecryptor._se_v1("").intern() + config.getName());
            valid = false;
        }

        if (TextUtils.isEmpty(config.getName())) {
            // Here the appended name is itself empty, so the message ends with an empty string or
            // the text null.
            LogHelper.logError(StringDecryptor._se_v1("").intern() + config.getName());
            valid = false;
        }

        return valid;
    }
}

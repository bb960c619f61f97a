/*
 * Handles the reply of a config download: Base64-decodes it, decodes it with SettingsReader, saves
 * it through ConfigManager and applies it with ConfigUpdater. It then saves the IDC list given to
 * the constructor and sets the IDC URL built from it. The SettingsStore extra counter is reset to
 * 0 on success and set to the current time on any failure.
 */
package com.igexin.push.core.download;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.util.SettingsReader;
import com.igexin.push.config.ConfigUpdater;
import com.igexin.codec.TaskExecutor;
import com.igexin.log.LogHelper;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.handler.command.IdcUrlBuilder;
import com.igexin.push.core.connect.SettingsStore;
import com.igexin.push.net.http.HttpTask;

import org.json.JSONArray;

public final class ConfigDownloadTask extends HttpTask {
    /**
     * Static, so onSuccess saves whichever list the most recently constructed task supplied.
     */
    public static JSONArray idcConfigs;
    public static final String EMPTY_STRING = "";

    public ConfigDownloadTask(String url, JSONArray idcConfigs) {
        super(url);
        setIdcConfigs(idcConfigs);
    }

    private static void setIdcConfigs(JSONArray configs) {
        idcConfigs = configs;
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final void onFailure(Exception e) {
        SettingsStore.getInstance().setExtraCounter(System.currentTimeMillis());
        String msg = StringDecryptor._se_v1("").intern() + e.toString();
        LogHelper.log(msg);
    }

    @Override
    public final void onSuccess(byte[] data) {
        if (data == null) {
            return;
        }
        
        try {
            // Flag 0 is Base64.DEFAULT.
            byte[] decodedBase64 = Base64.decode(data, 0);
            byte[] decrypted = SettingsReader.decode(decodedBase64);
            String configJson = new String(decrypted);
            
            String logMsg = StringDecryptor._se_v1("").intern() + configJson;
            LogHelper.log(logMsg);
            
            ConfigManager configManager = ConfigManager.getInstance();
            configManager.saveConfig(configJson);
            
            ConfigUpdater.apply(configJson, true);
            // The counter is cleared before the IDC steps, but a failure there still overwrites it
            // with a timestamp in the catch block below.
            SettingsStore.getInstance().setExtraCounter(0L);
            
            ConfigManager idcManager = ConfigManager.getInstance();
            String idcJson = idcConfigs.toString();
            idcManager.saveIdcConfig(idcJson);
            
            SDKUrlConfig.setIdcConfigUrl(IdcUrlBuilder.build(idcConfigs));
        } catch (Exception e) {
            SettingsStore.getInstance().setExtraCounter(System.currentTimeMillis());
            // The failure time is recorded first; the exception then propagates to the caller.
            throw e;
        }
    }
}

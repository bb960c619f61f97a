package com.igexin.push.core.download;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.crypto.SettingsReader;
import com.igexin.codec.TaskExecutor;
import com.igexin.log.LogHelper;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigManager$7;
import com.igexin.push.config.ConfigManager$8;
import com.igexin.push.config.ConfigUpdater;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.handler.command.IdcUrlBuilder;
import com.igexin.push.core.connect.SettingsStore;
import com.igexin.push.net.http.HttpTask;

import org.json.JSONArray;

public final class ConfigDownloadTask extends HttpTask {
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
        LogHelper.logMessage(msg);
    }

    @Override
    public final void onSuccess(byte[] data) {
        if (data == null) {
            return;
        }
        
        try {
            byte[] decodedBase64 = Base64.decode(data, 0);
            byte[] decrypted = SettingsReader.decode(decodedBase64);
            String configJson = new String(decrypted);
            
            String logMsg = StringDecryptor._se_v1("").intern() + configJson;
            LogHelper.logMessage(logMsg);
            
            ConfigManager configManager = ConfigManager.getInstance();
            TaskExecutor.getInstance().execute(new ConfigManager$8(configManager, configJson), true, false);
            
            ConfigUpdater.apply(configJson, true);
            SettingsStore.getInstance().setExtraCounter(0L);
            
            ConfigManager idcManager = ConfigManager.getInstance();
            String idcJson = idcConfigs.toString();
            TaskExecutor.getInstance().execute(new ConfigManager$7(idcManager, idcJson), true, false);
            
            SDKUrlConfig.setIdcConfigUrl(IdcUrlBuilder.build(idcConfigs));
        } catch (Exception e) {
            SettingsStore.getInstance().setExtraCounter(System.currentTimeMillis());
            throw e;
        }
    }
}

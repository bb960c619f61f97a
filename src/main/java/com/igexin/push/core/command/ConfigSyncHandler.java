/*
 * On a matching command, stores a string field from the JSON as the SettingsStore device
 * identifier. When PushConfig.channel is set, it also asks PushDispatcher to report the device.
 * Exceptions are swallowed, and the handler returns true either way.
 */
package com.igexin.push.core.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.connect.SettingsStore;
import com.igexin.push.core.state.PushDispatcher;

import org.json.JSONObject;

public final class ConfigSyncHandler extends BaseCommandHandler {

    private static final String EMPTY = "";

    @Override
    public final boolean handle(Object msg, JSONObject jsonObj) {
        String cmdKey = StringDecryptor.decrypt("").intern();
        try {
            if (jsonObj.has(cmdKey) && jsonObj.getString(cmdKey).equals(StringDecryptor.decrypt("").intern())) {
                // The identifier is stored before the channel check, so it is saved even when no
                // report follows.
                SettingsStore.getInstance().setDeviceIdentifier(jsonObj.getString(StringDecryptor.decrypt("").intern()));

                // 有渠道则上报
                if (PushConfig.channel != null) {
                    // A null channel skips reporting but keeps the identifier stored above.
                    PushDispatcher.getInstance().reportDevice();
                }

                String channel = PushConfig.channel;
            }
        } catch (Exception e) {
        }
        return true;
    }
}

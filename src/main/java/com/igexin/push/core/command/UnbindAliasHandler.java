/*
 * Handles an unbind-alias command. When the JSON command field equals the expected value, it
 * passes two string fields from the same object to ClientManager.unbindAlias. It logs the incoming
 * JSON and any exception under a prefix built from SdkConfig.TAG. It returns true whether or not
 * the command matched or failed.
 */
package com.igexin.push.core.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.ClientManager;

import org.json.JSONObject;

public final class UnbindAliasHandler extends BaseCommandHandler {

    private static final String PREFIX = SdkConfig.TAG + StringDecryptor.decrypt("").intern();

    @Override
    public final boolean handle(Object msg, JSONObject jsonObj) {
        String cmdKey = StringDecryptor.decrypt("").intern();
        LogHelper.log(PREFIX + StringDecryptor.decrypt("").intern() + jsonObj);
        try {
            // A missing command key or a different command value makes the handler a no-op. A
            // missing alias field throws JSONException, which is logged.
            if (jsonObj.has(cmdKey) && jsonObj.getString(cmdKey).equals(StringDecryptor.decrypt("").intern())) {
                ClientManager.getInstance().unbindAlias(
                        jsonObj.getString(StringDecryptor.decrypt("").intern()),
                        jsonObj.getString(StringDecryptor.decrypt("").intern()));
            }
        } catch (Exception e) {
            LogHelper.log(PREFIX + StringDecryptor.decrypt("").intern() + e.toString());
        }
        return true;
    }
}

package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.config.ServerConfig;
import com.igexin.push.message.DataMessage;
import com.igexin.push.net.message.SimpleDataMessage;
import org.json.JSONException;
import org.json.JSONObject;

/** The session's upstream requests from the host app: alias changes and quiet hours. */
public final class SessionManager {
    private SessionManager() {
    }

    /** The host app called in, so it is in the foreground. */
    public static void refresh() {
        PushConfig.appForeground = true;
    }

    /** Asks the server to bind (or unbind) {@code alias} for this client. */
    public static void changeAlias(String alias, String requestId, boolean unbind, boolean selfOnly) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecryptor._se_v1("").intern(),
                    unbind ? StringDecryptor._se_v1("").intern() : StringDecryptor._se_v1("").intern());
            json.put(StringDecryptor._se_v1("").intern(), alias);
            json.put(StringDecryptor._se_v1("").intern(), requestId);
            json.put(StringDecryptor._se_v1("").intern(), PushConfig.clientId);
            json.put(StringDecryptor._se_v1("").intern(), selfOnly);
        } catch (JSONException ignored) {
        }
        DataMessage message = new SimpleDataMessage();
        message.flags = 128;
        message.packetId = (int) System.currentTimeMillis();
        message.content = json.toString();
        message.extraText = PushConfig.clientId;
        IdManager.Holder.getInstance().pushController.sendMessage(
                StringDecryptor._se_v1("").intern() + requestId, message, false);
    }

    /** Sets the quiet hours: {@code hours} hours from {@code beginHour}. */
    public static void setSilentTime(int beginHour, int hours) {
        ServerConfig.quietStartHour = beginHour;
        ServerConfig.quietHours = hours;
    }
}

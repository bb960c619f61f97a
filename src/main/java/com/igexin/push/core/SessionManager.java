package com.igexin.push.core;

import com.igexin.push.config.PushConfig2;
import com.igexin.push.message.DataMessage2;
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
            json.put("action", unbind ? "unbind_alias" : "bind_alias");
            json.put("alias", alias);
            json.put("sn", requestId);
            json.put("cid", PushConfig.clientId);
            json.put("is_self", selfOnly);
        } catch (JSONException ignored) {
        }
        DataMessage2 message = new SimpleDataMessage();
        message.flags = 128;
        message.packetId = (int) System.currentTimeMillis();
        message.content = json.toString();
        message.extraText = PushConfig.clientId;
        IdManager.Holder.getInstance().pushController.sendMessage("alias-" + requestId, message, false);
    }

    /** Sets the quiet hours: {@code hours} hours from {@code beginHour}. */
    public static void setSilentTime(int beginHour, int hours) {
        PushConfig2.quietStartHour = beginHour;
        PushConfig2.quietHours = hours;
    }
}

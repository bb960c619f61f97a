/*
 * Reads the notification id and group key from a message's notify JSON object. from returns null
 * when the message has no such object, and BaseNotification then uses the task id's hash instead.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONObject;

/** The id and group key a message gives its notification (its notify object), if any. */
public class NotificationIdentifier {
    private final int notifyId;
    private final String notifyKey;

    private NotificationIdentifier(int notifyId, String notifyKey) {
        this.notifyId = notifyId;
        this.notifyKey = notifyKey;
    }

    public static NotificationIdentifier from(MessageV3 messageV3) {
        JSONObject notify = messageV3.getNotify();
        // optInt and optString do not throw: a missing id reads as 0 and a missing key as an empty
        // string.
        return notify == null ? null : new NotificationIdentifier(notify.optInt(StringDecryptor.decrypt("").intern()),
                notify.optString(StringDecryptor.decrypt("").intern()));
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getNotifyKey() {
        return notifyKey;
    }
}

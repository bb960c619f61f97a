/*
 * Maps InsideNotificationItem to and from JSON with one shared Gson, and builds the app-facing
 * message from the item's skip type, skip content and params.
 */
package com.vivo.push.util;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

/** A notification's JSON form (its fields by name), and the form the app sees. */
public final class NotificationConverter {
    private static final Gson GSON = new Gson();

    private NotificationConverter() {
    }

    /**
     * Malformed JSON is logged together with the input and gives null instead of an exception.
     */
    public static InsideNotificationItem fromJson(String json) {
        try {
            return GSON.fromJson(json, InsideNotificationItem.class);
        } catch (JsonParseException e) {
            LogUtil.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + json, e);
            return null;
        }
    }

    /**
     * A null item gives null rather than a JSON literal.
     */
    public static String toJson(InsideNotificationItem item) {
        return item == null ? null : GSON.toJson(item);
    }

    /**
     * item must be non-null, or this throws.
     */
    public static UPSNotificationMessage convert(InsideNotificationItem item) {
        return new UPSNotificationMessage(item.getSkipType(), item.getSkipContent(), item.getParams());
    }
}

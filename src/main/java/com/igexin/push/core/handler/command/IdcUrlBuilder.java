package com.igexin.push.core.handler.command;

import org.json.JSONArray;

/** The config address taken from the server's address list: its first entry. */
public final class IdcUrlBuilder {
    private IdcUrlBuilder() {
    }

    public static String build(JSONArray addresses) {
        return addresses == null || addresses.length() == 0 ? null : addresses.optString(0, null);
    }
}

package com.getui.gtc.server;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server lists per tag. Each tag has a current server; a failed one hands on to the next, and the one
 * that worked is kept for the next start.
 */
public final class ServerManager {
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    private static SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences(StringDecryptor._se_v1("").intern(), Context.MODE_PRIVATE);
    }

    public static synchronized void addBuildInServerMap(Map<String, Collection<String>> map) {
        for (Map.Entry<String, Collection<String>> entry : map.entrySet()) {
            servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            current.put(entry.getKey(), 0);
        }
    }

    /** Makes the server last confirmed for each tag its current one. */
    public static synchronized void updateConfigServerMap() {
        SharedPreferences prefs = prefs();
        for (Map.Entry<String, List<String>> entry : servers.entrySet()) {
            int index = entry.getValue().indexOf(prefs.getString(entry.getKey(), null));
            if (index >= 0) {
                current.put(entry.getKey(), index);
            }
        }
    }

    public static synchronized String getServer(String tag) {
        List<String> list = servers.get(tag);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(current.get(tag));
    }

    /** Moves past {@code failed}; false once the list is used up (it then starts over). */
    public static synchronized boolean switchServer(String tag, String failed) {
        List<String> list = servers.get(tag);
        if (list == null || list.isEmpty()) {
            return false;
        }
        int index = current.get(tag);
        if (!list.get(index).equals(failed)) {
            return true;
        }
        if (index + 1 < list.size()) {
            current.put(tag, index + 1);
            return true;
        }
        current.put(tag, 0);
        return false;
    }

    public static synchronized void confirmServer(String tag, String server) {
        prefs().edit().putString(tag, server).apply();
    }
}

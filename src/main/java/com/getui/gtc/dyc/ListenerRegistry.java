/*
 * Keeps a process-wide list of config listeners in the order added, with at most one of each by
 * equals.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered config listeners.
 */
public final class ListenerRegistry {
    private static final ListenerRegistry instance = new ListenerRegistry();
    /**
     * Copy-on-write, so iterating the list while listeners are added or removed sees a fixed
     * snapshot.
     */
    public final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    public static ListenerRegistry getInstance() {
        return instance;
    }

    public void addListener(ConfigListener listener) {
        // Null and already-present listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }
}

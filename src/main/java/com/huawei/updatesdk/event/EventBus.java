/*
 * Fans out numbered update events to listeners through one shared static dispatcher. Each notify
 * method on the singleton passes a fixed action code and the intent to dispatch. Dispatch hands
 * both to every listener in the order the listeners were added. Registration and dispatch share
 * one list guarded by its own monitor.
 */
package com.huawei.updatesdk.event;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.a.a.a;

import java.util.ArrayList;
import java.util.List;

public final class EventBus {
    private static EventBus instance = new EventBus();
    /**
     * Listeners are called on the notifying thread while the list's lock is held. A thread adding
     * or removing a listener therefore waits until every callback of the current dispatch has
     * returned.
     */
    private static Dispatcher dispatcher = new Dispatcher() {
        private final List<Listener> listeners = new ArrayList<>();

        @Override
        public void dispatch(int action, SafeIntent safeIntent) {
            synchronized (listeners) {
                for (Listener listener : listeners) {
                    listener.onEvent(action, safeIntent);
                }
            }
        }

        @Override
        public void addListener(Listener listener) {
            synchronized (listeners) {
                if (listener == null) {
                    return;
                }
                // Duplicates are detected by equals, so registering the same listener twice still
                // delivers each event to it once.
                if (!listeners.contains(listener)) {
                    try {
                        listeners.add(listener);
                    } catch (UnsupportedOperationException e1) {
                        a.a(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                    } catch (ClassCastException ex2) {
                        a.a(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                    } catch (IllegalArgumentException ex3) {
                        a.a(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                    }
                }
            }
        }

        @Override
        public void removeListener(Listener listener) {
            synchronized (listeners) {
                try {
                    // Removes the first equal entry and does nothing when the listener was never
                    // added.
                    listeners.remove(listener);
                } catch (UnsupportedOperationException localThrowable) {
                    a.a(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                }
            }
        }
    };

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    // Actions: 0 download progress, 1 download state, 2 install state
    public static Dispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * notifyFailed sends action 1, notifyFinished sends 0 and notifyProgress sends 2. Listeners
     * tell these events apart only by that code.
     */
    public void notifyFailed(SafeIntent safeIntent) {
        dispatcher.dispatch(1, safeIntent);
    }

    public void notifyFinished(SafeIntent safeIntent) {
        dispatcher.dispatch(0, safeIntent);
    }

    public void notifyProgress(SafeIntent safeIntent) {
        dispatcher.dispatch(2, safeIntent);
    }
}

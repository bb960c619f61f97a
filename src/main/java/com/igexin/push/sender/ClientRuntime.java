package com.igexin.push.sender;

import com.igexin.push.core.PushConfig;

/** The sender's runtime state: whether it is enabled and active, and its reconnect back-off. */
public final class ClientRuntime {
    public boolean enabled = true;
    public boolean active;
    public BackoffProvider provider = new IntervalProvider();

    public static final class SenderManagerHolder {
        private static final ClientRuntime INSTANCE = new ClientRuntime();

        private SenderManagerHolder() {
        }

        public static ClientRuntime getInstance() {
            return INSTANCE;
        }
    }

    /** The server answered a heartbeat: the link is alive. */
    public void onHeartbeatResponse() {
        active = true;
    }

    /** The network changed: the link is active only with a network. */
    public void refresh() {
        active = active && PushConfig.networkConnected;
    }

    /** Starts the back-off over. */
    public void reset() {
        active = false;
        PushConfig.retryDelay = 0L;
    }
}

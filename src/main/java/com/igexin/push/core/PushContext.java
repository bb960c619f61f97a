package com.igexin.push.core;

import com.igexin.push.config.ServerConfig;

/** The connection's state as the scheduler sees it, and the heartbeat interval. */
public final class PushContext {
    public enum SchedulerEvent { NETWORK, STOP, HEARTBEAT }

    public enum State { CONNECTED, DISCONNECTED }

    private static final long DEFAULT_INTERVAL = 4L * 60 * 1000;
    private static final PushContext INSTANCE = new PushContext();

    public volatile State state = State.DISCONNECTED;

    private PushContext() {
    }

    public static PushContext getInstance() {
        return INSTANCE;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void dispatch(SchedulerEvent event) {
        onEvent(event);
    }

    /** A heartbeat reply shows the link up; a stop, or a network change without a network, shows it down. */
    public void onEvent(SchedulerEvent event) {
        if (event == SchedulerEvent.HEARTBEAT) {
            state = State.CONNECTED;
        } else if (event == SchedulerEvent.STOP || !PushConfig.networkConnected) {
            state = State.DISCONNECTED;
        }
    }

    /** Milliseconds between heartbeats: the server's value (in seconds) when it set one. */
    public long getStartInterval() {
        return ServerConfig.heartbeatInterval > 0 ? ServerConfig.heartbeatInterval * 1000L : DEFAULT_INTERVAL;
    }
}

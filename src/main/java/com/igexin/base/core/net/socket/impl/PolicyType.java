package com.igexin.base.core.net.socket.impl;

import com.igexin.net.socket.task.SocketEvent;

/** The link events that switch the connection policy. */
public final class PolicyType {
    public static final int START = SocketEvent.CLOSE;
    public static final int STOP = SocketEvent.RELEASED;

    private PolicyType() {
    }
}

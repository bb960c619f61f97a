package com.igexin.net.socket.task;

/** Events of the push socket; a Handler message's {@code what} is the event less one. */
public final class SocketEvent {
    public static final int IDLE = 1;
    public static final int CONNECTED = 2;
    public static final int DISCONNECT = 3;
    public static final int CLOSE = 4;
    public static final int RETRY = 5;
    public static final int RESUME = 6;
    public static final int RELEASED = 7;

    private SocketEvent() {
    }
}

package com.igexin.base.core.net.socket.task.listener;

/** Hears how the socket reader ends. */
public interface ReaderListener {
    void onIdle();

    void onError(Exception e);

    void onDisconnect();
}

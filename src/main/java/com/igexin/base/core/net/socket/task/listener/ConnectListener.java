package com.igexin.base.core.net.socket.task.listener;

import java.net.Socket;

/** Hears how a connect attempt of the push socket ends. */
public interface ConnectListener {
    void onIdle();

    void onError(Exception e);

    void onSocket(Socket socket);

    void onDisconnect();

    void onConnecting();
}

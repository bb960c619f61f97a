package com.igexin.push.sender.policy;

import com.igexin.net.socket.task.SocketManager;

/** Policy that asks the socket manager for a new connect. */
public final class PolicyStartConnect implements Runnable {
    @Override
    public void run() {
        SocketManager.getInstance().requestRetry();
    }
}

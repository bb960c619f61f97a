package com.igexin.push.sender.policy;

import com.igexin.net.socket.task.SocketManager;

/** Policy for a released link: nothing more is sent on it. */
public final class PolicyStopConnect implements Runnable {
    @Override
    public void run() {
        SocketManager.getInstance().offeredTasks.clear();
    }
}

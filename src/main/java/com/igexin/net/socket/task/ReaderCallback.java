/*
 * Reader listener for SocketManager. Idle is forwarded to the manager's handler as IDLE minus one.
 * An error either resets the sender manager singleton, when its message equals one fixed text, or
 * requests a wakeup through the manager.
 */
package com.igexin.net.socket.task;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.base.core.net.socket.task.listener.ReaderListener;
import com.igexin.push.sender.ClientRuntime;

final class ReaderCallback implements ReaderListener {

    public final SocketManager manager;

    public ReaderCallback(SocketManager socketManager) {
        manager = socketManager;
    }

    @Override
    public final void onIdle() {
        SocketManager.handlerOf(manager).sendEmptyMessage(SocketEvent.IDLE - 1);
    }

    @Override
    public final void onError(Exception exception) {
        LogHelper.log(StringDecryptor.decrypt("").intern() + exception.toString());
        if (exception.getMessage() != null && exception.getMessage().equals(StringDecryptor.decrypt("").intern())) {
            ClientRuntime.SenderManagerHolder.getInstance().reset();
        } else {
            SocketManager.postWakeupOf(manager);
        }
    }

    /**
     * Reader disconnects are ignored.
     */
    @Override
    public final void onDisconnect() {
    }
}

/*
 * Forwards connection-task events to the SocketManager's handler as messages whose what is the
 * SocketEvent code minus one; a connected socket travels in the message's obj.
 */
package com.igexin.net.socket.task;

import android.os.Message;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.base.core.net.socket.task.listener.ConnectListener;

import java.net.Socket;

final class ManagerConnectCallback implements ConnectListener {

    public final SocketManager manager;

    public ManagerConnectCallback(SocketManager socketManager) {
        manager = socketManager;
    }

    @Override
    public final void onError(Exception throwable) {
        LogHelper.log(StringDecryptor.decrypt("").intern() + throwable.toString());
        // A connect error asks for a wakeup instead of posting an event, and postWakeup sends only
        // one CLOSE until releaseConnecting clears the flag.
        SocketManager.postWakeupOf(manager);
    }

    @Override
    public final void onIdle() {
        SocketManager.handlerOf(manager).sendEmptyMessage(SocketEvent.IDLE - 1);
    }

    @Override
    public final void onSocket(Socket socket) {
        Message message = Message.obtain();
        message.obj = socket;
        message.what = SocketEvent.CONNECTED - 1;
        SocketManager.handlerOf(manager).sendMessage(message);
    }

    @Override
    public final void onDisconnect() {
        SocketManager.handlerOf(manager).sendEmptyMessage(SocketEvent.DISCONNECT - 1);
    }

    /**
     * Connecting posts no message.
     */
    @Override
    public final void onConnecting() {
    }
}

/*
 * Runs socket-lifecycle commands on a Looper thread against the SocketManager singleton. msg.what
 * indexes SocketCommand.codes(), and the code found there selects the case. Any Throwable,
 * including an out-of-range index, is caught and ignored, so the looper keeps handling later
 * messages.
 */
package com.igexin.net.socket.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.control.PushController;
import com.igexin.push.core.IdManager;

import java.net.Socket;

public final class SocketMessageHandler extends Handler {
    public SocketMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (SocketCommand.codes()[msg.what]) {
                case 1:
                    SocketManager m = SocketManager.getInstance();
                    // b is true only when a socket exists and is still open.
                    boolean b = !(m.socket == null || m.socket.isClosed());

                    // start a connect task only when not connected and none is running
                    if (!b && m.connector == null) {
                        LogHelper.log(StringDecryptor.decrypt("")
                                .intern());
                        // Storing the task in m.connector makes a repeated command skip starting a
                        // second connect while this one is recorded.
                        m.connector = new SocketConnectTask(new ManagerConnectCallback(m));
                        TaskExecutor.getInstance().submitTask(m.connector, true);
                    } else {
                        LogHelper.log(new StringBuilder(StringDecryptor.decrypt("")
                                .intern()).append(b).append(StringDecryptor.decrypt("")
                                .intern()).append(m.connector).toString());
                    }
                    break;

                case 3:
                    SocketManager.getInstance().connect((Socket) msg.obj);
                    break;

                case 4:
                    m = SocketManager.getInstance();

                    // The paused flag limits the release to one run until paused is reset.
                    if (m.isIdle() && !m.paused) {
                        m.releaseConnecting();
                        m.paused = true;
                    }
                    break;
                case 5:
                    m = SocketManager.getInstance();
                    m.clearTasks();

                    // && binds tighter than ||, so the manager is released when connector, writer
                    // and reader are all null or when it is idle; otherwise every component is
                    // closed.
                    if (m.connector == null && m.writer == null && m.reader == null || m.isIdle()) {
                        m.releaseConnecting();
                    } else {
                        m.closeAll();
                    }
                    break;
                case 6:
                    SocketManager.getInstance();
                    IdManager.instance.refresh();
                    // Queues a new CONNECT command after the ids are refreshed, so it comes back
                    // through the handler as another connect request.
                    PushController.enqueue(SocketCommand.CONNECT);
                    break;

                default:
                    break;
            }
        } catch (Throwable e) {
        }

    }
}

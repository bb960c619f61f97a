/*
 * Opens one TCP connection to the configured push address on a worker thread and reports the
 * outcome to a ConnectListener. run() resets the transfer cache, splits the address into host and
 * port, signals onConnecting, connects with a timeout and records SUCCEEDED or FAILED in the
 * inherited state unless cancel() has already set CANCELLED. complete() then picks onIdle, onError
 * or onSocket from that state and drops the listener, so one task reports at most once.
 */
package com.igexin.net.socket.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.codec.NetUtils;
import com.igexin.base.core.net.socket.task.listener.ConnectListener;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.XfrManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask extends Worker {
    private static final String EMPTY = "";
    /**
     * Milliseconds given to Socket.connect; a connection not made within 10 000 ms throws and the
     * task ends FAILED.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    public final static int SOCKET_TYPE = -2037;
    private Socket socket;
    private ConnectListener callback;

    public SocketConnectTask(ConnectListener callback) {
        super(SOCKET_TYPE, null);
        this.callback = callback;
    }

    @Override
    public final int getType() {
        return SOCKET_TYPE;
    }

    @Override
    public final void cancel() {
        // Only sets the flag: a connect in progress keeps running, and run() later keeps CANCELLED
        // instead of overwriting it, so complete() reports onIdle.
        state = State.CANCELLED;
    }

    @Override
    public final void complete() {
        super.complete();

        LogHelper.log(StringDecryptor.decrypt("")
                .intern(), new Object[0]);
        if (callback != null) {
            if (state == State.CANCELLED) {
                callback.onIdle();
            } else if (state == State.FAILED) {
                // A failure whose recorded error text is empty produces no callback at all.
                if (!TextUtils.isEmpty(error)) {
                    callback.onError(new Exception(error));
                }
            } else if (state == State.SUCCEEDED) {
                // A SUCCEEDED task with no socket also produces no callback.
                if (socket != null) {
                    callback.onSocket(socket);
                }
            }
        }
        // Clearing the listener makes any later complete() call report nothing.
        callback = null;
    }

    @Override
    public final void run() {
        super.run();
        XfrManager.getInstance().getCache().reset();

        int port;
        String ip;
        String address = SDKUrlConfig.getConnectAddress();
        try {
            // Index 1 is used as host and index 2 as port; a bad address or a non-numeric port
            // throws here, is logged and rethrown before onConnecting, so no socket is created.
            String[] ret = NetUtils.parseAddress(address);
            ip = ret[1];
            port = Integer.parseInt(ret[2]);
        } catch (Exception e) {
            LogHelper.log(new StringBuilder(StringDecryptor.decrypt("")
                    .intern()).append(e.toString()).toString());
            throw e;
        }

        LogHelper.log(new StringBuilder(StringDecryptor.decrypt("")
                .intern()).append(address)
                .append(StringDecryptor.decrypt("").intern()).toString());
        // Reads the field once into a local, so a concurrent complete() that nulls the field
        // between the check and the call cannot cause a NullPointerException.
        ConnectListener callback = this.callback;
        if (callback != null) {
            callback.onConnecting();
        }

        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);

            LogHelper.log(new StringBuilder(StringDecryptor.decrypt("")
                    .intern()).append(address)
                    .append(StringDecryptor.decrypt("").intern()).toString());

            socket.getLocalAddress();
            socket.getLocalPort();
            LogHelper.log(new StringBuilder(StringDecryptor.decrypt("")
                    .intern()).append(socket.getLocalAddress()).append(StringDecryptor.decrypt("").intern()).append(socket.getLocalPort()).toString());

            // a cancel that arrived while connecting keeps precedence
            if (state != State.CANCELLED) {
                state = State.SUCCEEDED;
            }
        } catch (Exception e) {
            if (state != State.CANCELLED) {
                state = State.FAILED;
                error = e.toString();
            }
        }
        // Set after both success and failure, once state and error are final.
        finished = true;
    }
}

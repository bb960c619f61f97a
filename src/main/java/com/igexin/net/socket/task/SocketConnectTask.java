package com.igexin.net.socket.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.codec.NetUtils;
import com.igexin.base.common.net.socket.task.callback.ConnectCallback;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.XfrManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask extends Worker {
    private static final String EMPTY = "";
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    public final static int SOCKET_TYPE = -2037;
    private Socket socket;
    private ConnectCallback callback;

    public SocketConnectTask(ConnectCallback callback) {
        super(SOCKET_TYPE, null);
        this.callback = callback;
    }

    @Override
    public final int getType() {
        return SOCKET_TYPE;
    }

    @Override
    public final void cancel() {
        status = Status.CANCELLED;
    }

    @Override
    public final void notifyResult() {
        super.notifyResult();

        LogHelper.log(StringDecryptor.decrypt("")
                .intern(), new Object[0]);
        if (callback != null) {
            if (status == Status.CANCELLED) {
                callback.onIdle();
            } else if (status == Status.FAILED) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    callback.onError(new Exception(errorMessage));
                }
            } else if (status == Status.SUCCEEDED) {
                if (socket != null) {
                    callback.onSocket(socket);
                }
            }
        }
        callback = null;
    }

    @Override
    public final void connect() {
        super.connect();
        XfrManager.getInstance().getCache().reset();

        int port;
        String ip;
        String address = SDKUrlConfig.getConnectAddress();
        try {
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
        ConnectCallback callback = this.callback;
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
            if (status != Status.CANCELLED) {
                status = Status.SUCCEEDED;
            }
        } catch (Exception e) {
            if (status != Status.CANCELLED) {
                status = Status.FAILED;
                errorMessage = e.toString();
            }
        }
        done = true;
    }
}

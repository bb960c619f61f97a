package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.codec.NetUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

final class ConnectChecker$1 implements Callable {
    public final ConnectChecker outer;

    public ConnectChecker$1(ConnectChecker outer) {
        this.outer = outer;
    }

    private CachedAddress probe() {
        Thread.currentThread().hashCode();
        ConnectChecker.executor.getActiveCount();

        if(Thread.currentThread().isInterrupted()) {
            return outer.address;
        }

        Socket socket = null;
        long start;
        long end;

        try {
            if(Thread.currentThread().isInterrupted()) {
                Thread.currentThread().getName();

                return null;
            }

            // waits until a listener change in progress has finished
            synchronized(XfrPolicy.class) {
            }

            start = System.currentTimeMillis();

            String[] s = NetUtils.parseAddress(outer.address.getOrigin());
            socket = new Socket();

            socket.connect(new InetSocketAddress(s[1], outer.address.port), 2500);
            end = System.currentTimeMillis();

            String msg = StringDecryptor.decrypt("").intern() + socket.getInetAddress().getHostAddress() + StringDecryptor.decrypt("").intern() + outer.address.port;
            outer.address.update(msg, end - start, end);

            String s2 = StringDecryptor.decrypt("").intern() + outer.getLabel() + StringDecryptor.decrypt("").intern() + outer.address.getLatency();
            outer.getLabel();
            LogHelper.log(s2);

            synchronized(XfrPolicy.class) {
                if(outer.listener != null && !Thread.currentThread().isInterrupted()) {
                    outer.listener.onResult(((XfrConfig.ProbeResult) null).SUCCESS, outer.address);
                }
            }
        }
        catch(Exception e) {
            String s2 = StringDecryptor.decrypt("").intern() + outer.getLabel() + StringDecryptor.decrypt("").intern() + e.toString();
            outer.getLabel();
            LogHelper.log(s2);

            synchronized(XfrPolicy.class) {
                if(outer.listener != null) {
                    outer.address.clear();
                    outer.listener.onResult(((XfrConfig.ProbeResult) null).FAILURE, outer.address);
                }
            }
        }
        finally {
            if(socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                }
                catch(Exception e) {

                }
            }

            Thread.currentThread().hashCode();
            ConnectChecker.executor.getActiveCount();
        }

        return outer.address;
    }

    @Override
    public final Object call() {
        return probe();
    }
}

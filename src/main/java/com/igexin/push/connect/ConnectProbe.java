/*
 * A Callable that makes one TCP connect to the checker's address with a 2500 ms timeout, records
 * how long the connect took, logs the outcome and reports success or failure to the checker's
 * listener. It returns the checker's shared address object, which is cleared before a failure is
 * reported. Listener calls happen while holding the XfrPolicy.class lock, so they never overlap
 * other code that holds that lock.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.codec.NetUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

final class ConnectProbe implements Callable {
    public final ConnectChecker checker;

    public ConnectProbe(ConnectChecker checker) {
        this.checker = checker;
    }

    private CachedAddress probe() {
        Thread.currentThread().hashCode();
        ConnectChecker.executor.getActiveCount();

        // An interrupted thread returns the address unchanged, without connecting.
        if(Thread.currentThread().isInterrupted()) {
            return checker.address;
        }

        Socket socket = null;
        long start;
        long end;

        try {
            if(Thread.currentThread().isInterrupted()) {
                Thread.currentThread().getName();

                // An interruption noticed at this check returns null instead of the address.
                return null;
            }

            // waits until a listener change in progress has finished
            synchronized(XfrPolicy.class) {
            }

            start = System.currentTimeMillis();

            String[] s = NetUtils.parseAddress(checker.address.getOrigin());
            socket = new Socket();

            // The host comes from the parsed origin text, but the port comes from the address's
            // own port field, not from the parsed port.
            socket.connect(new InetSocketAddress(s[1], checker.address.port), 2500);
            end = System.currentTimeMillis();

            String msg = StringDecryptor.decrypt("").intern() + socket.getInetAddress().getHostAddress() + StringDecryptor.decrypt("").intern() + checker.address.port;
            // The latency is end minus start, the connect time in milliseconds, and it is stored
            // together with the finish time.
            checker.address.update(msg, end - start, end);

            String s2 = StringDecryptor.decrypt("").intern() + checker.getLabel() + StringDecryptor.decrypt("").intern() + checker.address.getLatency();
            checker.getLabel();
            LogHelper.log(s2);

            synchronized(XfrPolicy.class) {
                // Success is reported only if the thread was not interrupted in the meantime; a
                // failure is reported regardless.
                if(checker.listener != null && !Thread.currentThread().isInterrupted()) {
                    checker.listener.onResult(XfrConfig.ProbeResult.SUCCESS, checker.address);
                }
            }
        }
        catch(Exception e) {
            String s2 = StringDecryptor.decrypt("").intern() + checker.getLabel() + StringDecryptor.decrypt("").intern() + e.toString();
            checker.getLabel();
            LogHelper.log(s2);

            synchronized(XfrPolicy.class) {
                if(checker.listener != null) {
                    // Clearing first means the listener receives the failed address already reset.
                    checker.address.clear();
                    checker.listener.onResult(XfrConfig.ProbeResult.FAILURE, checker.address);
                }
            }
        }
        finally {
            // The socket is closed here on every path, so a probe only measures reachability and
            // never hands the connection on.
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

        return checker.address;
    }

    @Override
    public final Object call() {
        return probe();
    }
}

/*
 * Ties one CachedAddress to a ConnectProbe run on a shared thread pool and to an XfrPolicy
 * listener. The probe's Future is kept so that onFailure or detach can cancel it. Submission in
 * submitIfListening and every change made through setListener take the XfrPolicy class lock, so a
 * detach cannot interleave with a submit.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.config.SDKUrlConfig;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectChecker {
    public CachedAddress address;
    public boolean connected;
    public XfrPolicy listener;
    public boolean isSecondary;
    public Future<CachedAddress> future;

    /**
     * Shared by every checker. It is created lazily on first submit and nulled by
     * shutdownExecutor.
     */
    public static ThreadPoolExecutor executor;

    private static final String empty = "";
    private static final long keepAliveSeconds = 60;

    private void setAddress(CachedAddress address) {
        this.address = address;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    private static boolean isConnected(ConnectChecker checker) {
        return checker.connected;
    }

    private static XfrPolicy getListener(ConnectChecker checker) {
        return checker.listener;
    }

    private static CachedAddress getAddressOf(ConnectChecker checker) {
        return checker.address;
    }

    private static String getDescription(ConnectChecker checker) {
        return checker.getLabel();
    }

    private static void shutdownExecutor() {
        // The pool is stopped only when SDKUrlConfig lists exactly one address. The field is
        // nulled so a later submit builds a new pool.
        if(SDKUrlConfig.getXfrAddress().length == 1) {
            ThreadPoolExecutor executor = ConnectChecker.executor;

            if(executor != null) {
                try {
                    executor.shutdownNow();
                    ConnectChecker.executor = null;
                }
                catch(Throwable e) {

                }
            }
        }
    }

    private CachedAddress getAddress() {
        return address;
    }

    private void submitIfListening() {
        synchronized(XfrPolicy.class) {
            if(listener != null) {
                if(executor == null) {
                    // Zero core threads with a SynchronousQueue means idle threads exit after 60 s
                    // and tasks are never queued. A thirteenth concurrent probe is therefore
                    // rejected with RejectedExecutionException under the default policy.
                    executor = new ThreadPoolExecutor(0, 12, keepAliveSeconds, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                }

                future = executor.submit(new ConnectProbe(this));
            }
        }
    }

    private void submitCheck() {
        if(executor == null) {
            executor = new ThreadPoolExecutor(0, 12, keepAliveSeconds, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }

        future = executor.submit(new ConnectProbe(this));
    }

    private void cancelFuture() {
        try {
            // Only a probe that is still pending or running is interrupted and forgotten; a
            // finished future stays referenced.
            if(future != null && !future.isCancelled() && !future.isDone()) {
                future.cancel(true);
                future = null;
            }
        }
        catch(Exception e) {

        }
    }

    private static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public final void onFailure() {
        String s = StringDecryptor.decrypt("").intern() + getLabel() + StringDecryptor.decrypt("").intern();
        getLabel();
        LogHelper.log(s);

        cancelFuture();
    }

    public final void setListener(XfrPolicy listener) {
        synchronized(XfrPolicy.class) {
            this.listener = listener;
        }
    }

    public final void detach() {
        setListener(null);
        cancelFuture();
    }

    public final String getLabel() {
        String separator = StringDecryptor.decrypt("").intern();
        // Joins origin and the measured address, so an address not yet measured reads as "null" in
        // the label.
        return address.getOrigin() + separator + address.address;
    }
}

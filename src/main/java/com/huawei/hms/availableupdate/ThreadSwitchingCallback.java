/*
 * Wraps a DownloadTask so that startDownload runs the delegate on a background executor, while
 * every listener callback is re-posted to the main thread. The executor is one static thread
 * shared by all instances, so downloads started through any instance run one after another in
 * submission order. cancel is forwarded at once on the caller's thread.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.H33dc6ddd;


import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.Preconditions;

public class ThreadSwitchingCallback implements DownloadTask {

    /**
     * A single shared worker thread, so queued downloads never run in parallel.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    public final DownloadTask delegate;

    public ThreadSwitchingCallback(final DownloadTask delegate) {
        Preconditions.checkNotNull(delegate, H33dc6ddd._se_v1("")
            .intern());
        this.delegate = delegate;
    }

    // Wraps the listener so that its callbacks run on the main thread.
    public static DownloadListener wrapMainThread(final DownloadListener listener) {
        return new DownloadListener() {
            @Override
            public void onRequestResult(int code, DownloadRequest request) {
                // Each callback posts a Runnable to the main Looper, so the listener runs on the
                // main thread in the order the calls were made, even when the delegate reports
                // from a worker thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestResult(code, request);
                    }
                });
            }

            @Override
            public void onDownloadStatus(int state, int percent, int code, File file) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadStatus(state, percent, code, file);
                    }
                });
            }
        };
    }

    public static DownloadListener wrap(final DownloadListener listener) {
        return wrapMainThread(listener);
    }

    @Override
    public void startDownload(final DownloadListener listener, final DownloadRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The listener is wrapped here, so the delegate can report from any thread it
                // likes.
                delegate.startDownload(wrap(listener), request);
            }
        });
    }

    @Override
    public void cancel() {
        // Cancel is not queued on the executor, so it can reach a download that is currently
        // occupying the worker thread.
        delegate.cancel();
    }
}

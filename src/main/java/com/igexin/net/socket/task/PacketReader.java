/*
 * Runs on the task executor as a worker that decodes inbound data from the socket stream through
 * the filter chain and hands each decoded item to the task executor, looping until stopped,
 * interrupted or finished. A thrown exception ends the loop on its next check and records FAILED
 * with a message, unless stop() has already set STOPPED. On complete(), the listener gets onError
 * only for a failure with a non-empty message, otherwise onIdle, and is then dropped.
 */
package com.igexin.net.socket.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.core.task.api.QueueItem;
import com.igexin.log.LogHelper;
import com.igexin.codec.FilterNode;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.core.net.socket.task.listener.ReaderListener;

public final class PacketReader extends Worker {

    private static final String EMPTY_TEXT = "";
    /**
     * Passed to the worker base and also returned by getType.
     */
    public static final int PROTOCOL_ID = -2035;
    public ReaderListener callback;
    private byte[] buffer;
    /**
     * Public so SocketManager.setConfig can swap the decoder chain on a live reader.
     */
    public FilterNode config;
    /**
     * SocketManager.resetSocketState nulls this when it drops the reader.
     */
    public StreamReader input;

    public PacketReader(StreamReader streamReader, FilterNode filterNode) {
        super(PROTOCOL_ID, filterNode);
        config = filterNode;
        input = streamReader;
    }

    private void setCallback(ReaderListener callback) {
        this.callback = callback;
    }

    @Override
    public final void complete() {
        super.complete();
        Object[] args = new Object[0];
        LogHelper.log(StringDecryptor.decrypt("").intern(), args);
        if (callback != null) {
            // A failure with a null or empty error message notifies no one.
            if (state == State.FAILED) {
                if (!TextUtils.isEmpty(error)) {
                    callback.onError(new Exception(error));
                }
            } else {
                callback.onIdle();
            }
        }

        if (buffer != null) {
            buffer = null;
        }

        callback = null;
    }

    @Override
    public final void run() {
        super.run();
        Thread thread = Thread.currentThread();
        LogHelper.log(StringDecryptor.decrypt("").intern() + thread + StringDecryptor.decrypt("").intern());
        while (true) {
            // Any one of the three conditions ends the loop, and finished is set so
            // SocketManager.isIdle can see it.
            if (!running || thread.isInterrupted() || finished) {
                finished = true;
                Object[] args = new Object[0];
                LogHelper.log(StringDecryptor.decrypt("").intern(), args);
                return;
            }

            try {
                QueueItem queueItem = config.decodeChain(null, input);
                // A null item means this pass produced nothing to dispatch, so the loop only logs
                // and reads again.
                if (queueItem != null) {
                    TaskExecutor.getInstance().handleFailure(queueItem);
                    TaskExecutor.getInstance().interruptDispatch();
                } else {
                    LogHelper.log(StringDecryptor.decrypt("").intern());
                }

                // Each successful pass resets to READY, so only the latest failure counts.
                state = State.READY;
            } catch (Throwable exception) {
                // Clearing running makes the next loop check exit and mark the worker finished.
                running = false;
                // If stop() already set STOPPED, that state is kept, and complete() then reports
                // idle rather than an error.
                if (state != State.STOPPED) {
                    state = State.FAILED;
                    // A message equal to one fixed text is stored as another fixed text, which
                    // ReaderCallback compares against; any other exception is stored as its
                    // toString.
                    error = exception.getMessage() != null && exception.getMessage().equals(StringDecryptor.decrypt("").intern()) ? StringDecryptor.decrypt("").intern() : exception.toString();
                }
            }
        }
    }

    @Override
    public final int getType() {
        return -2035;
    }

    @Override
    public final void stop() {
        // Only sets flags; the loop notices them at its next check.
        running = false;
        state = State.STOPPED;
    }
}

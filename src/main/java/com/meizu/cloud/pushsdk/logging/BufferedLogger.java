/*
 * Buffers log entries in memory and writes them to a file in batches, also echoing each one to
 * logcat when debug output is on. Each level method takes the lock on the entries list. Under it,
 * the method arms a delayed flush on the main looper if the buffer is empty, appends the entry,
 * and flushes once the buffer reaches its size limit. A flush moves the buffered entries out under
 * the same lock and writes them through LogFileWriter. The write runs on the caller's thread or on
 * a one-thread executor, so asynchronous flushes write one batch at a time.
 */
package com.meizu.cloud.pushsdk.logging;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.thread.NamedThreadFactoryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class BufferedLogger implements Logger {
    /**
     * Delay for the timer flush, in seconds; scheduleFlush multiplies it by 1000, so 60 gives a
     * 60000 ms postDelayed.
     */
    private long flushIntervalSeconds = 60;
    /**
     * Buffer size that makes flushIfFull start a flush; with 10, the add that brings the list to
     * ten entries triggers it.
     */
    private int maxBufferedEntries = 10;
    /**
     * Controls only the logcat echo; entries are buffered and written to file whether this is true
     * or false.
     */
    private boolean debugEnabled = false;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
            StringDecryptor.decrypt("").intern());
    /**
     * Also the monitor that the level methods and the flusher lock on, so their check-add-check
     * steps cannot interleave with the copy-and-clear.
     */
    private final List<LogEntry> entries = Collections.synchronizedList(new ArrayList());
    /**
     * Carries the timer runnables; the flusher cancels all of them at once with
     * removeCallbacksAndMessages(null).
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read each time a flush opens the file, so a later setLogDirectory affects the next batch.
     */
    private String logDirectory = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + StringDecryptor.decrypt("").intern();
    /**
     * Shared by every flush; its writer is opened and closed inside each flusher run.
     */
    private final LogFileWriter fileWriter = new LogFileWriter();
    private final String processId = String.valueOf(Process.myPid());
    /**
     * One core and one maximum thread over an unbounded queue, so queued flushes run in submission
     * order, one at a time.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue(),
            new NamedThreadFactoryBuilder().name(StringDecryptor.decrypt("").intern())
                    .build());

    public class LogEntry {
        public final String header;
        public final String tag;
        public final String message;

        public LogEntry(String level, String tag, String message) {
            String separator = StringDecryptor.decrypt("").intern();
            // Date, process id and thread id are taken when the entry is built, so the header
            // records the logging call, not the later write; layout is date, separator, pid,
            // thread id, separator, level.
            this.header = new StringBuilder(String.valueOf(BufferedLogger.this.dateFormat
                    .format(new Date()))).append(separator).append(BufferedLogger.this.processId)
                    .append("").append(Thread.currentThread().getId())
                    .append(separator).append(level).append("")
                    .toString();
            this.tag = tag;
            this.message = message;
        }
    }

    public BufferedLogger() {
        // Lets the single worker thread exit after 30 idle seconds instead of living for the whole
        // process.
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Writes whatever is buffered when the flusher runs; with async false the file I/O blocks the
     * caller.
     */
    @Override
    public void flush(final boolean async) {
        Runnable logFlusher = new Runnable() {
            public void run() {
                List<LogEntry> copy;
                synchronized (entries) {
                    // The buffer is about to be emptied, so any pending timer is cancelled; the
                    // next entry logged into the empty buffer arms a fresh one.
                    mainHandler.removeCallbacksAndMessages(null);
                    // Copying and clearing under the lock means entries logged during the slow
                    // write go into the next batch instead of being lost or written twice.
                    copy = new ArrayList(entries);
                    entries.clear();
                }
                // If opening or any write throws, the remaining entries of this copy are gone,
                // since they were already cleared from the buffer.
                try {
                    fileWriter.open(logDirectory);
                    Iterator it = copy.iterator();
                    while (it.hasNext()) {
                        LogEntry entry = (LogEntry) it.next();
                        fileWriter.write(entry.header, entry.tag, entry.message);
                    }
                } catch (Exception e) {
                    // entries that could not be written are dropped
                } finally {
                    // Closing in finally releases the writer and resets it to null even after a
                    // failed write.
                    try {
                        fileWriter.close();
                    } catch (Exception e2) {
                    }
                }
            }
        };
        if (!async || this.executor == null) {
            logFlusher.run();
        } else {
            this.executor.execute(logFlusher);
        }
    }

    /**
     * A failing add is reported to logcat and the entry is dropped; the caller never sees the
     * exception.
     */
    private void addEntry(LogEntry entry) {
        try {
            this.entries.add(entry);
        } catch (Exception e) {
            Log.e(StringDecryptor.decrypt("").intern(),
                    new StringBuilder(StringDecryptor.decrypt("").intern()).append(e.getMessage()).toString());
        }
    }

    /**
     * Runs before addEntry, so only the first entry of a batch posts a timer; for example, an
     * entry logged into an empty buffer at t=0 is flushed by t=60 s unless the size limit flushes
     * it first.
     */
    private void scheduleFlush() {
        if (this.entries.size() == 0) {
            this.mainHandler.postDelayed(new Runnable() {
                public void run() {
                    flush(true);
                }
            }, this.flushIntervalSeconds * 1000);
        }
    }

    /**
     * Runs after addEntry under the lock and tests for equality with the limit; flush(true) then
     * queues the write on the executor.
     */
    private void flushIfFull() {
        if (this.entries.size() == this.maxBufferedEntries) {
            flush(true);
        }
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    @Override
    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    /**
     * Each level method echoes to logcat outside the lock, then timer check, add and size check
     * run in that order under it; the timer check must precede the add because it tests for an
     * empty buffer.
     */
    @Override
    public void error(final String tag, final String message) {
        if (this.debugEnabled) {
            Log.e(tag, message);
        }
        synchronized (this.entries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecryptor.decrypt("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void error(final String tag, final String message, final Throwable e) {
        if (this.debugEnabled) {
            Log.e(tag, message, e);
        }
        synchronized (this.entries) {
            scheduleFlush();
            // The message and the full stack trace of e are joined into one stored message, so the
            // file keeps the trace.
            addEntry(new LogEntry(StringDecryptor.decrypt("").intern(), tag,
                    new StringBuilder(String.valueOf(message)).append(StringDecryptor.decrypt("").intern())
                            .append(Log.getStackTraceString(e)).toString()));
            flushIfFull();
        }
    }

    @Override
    public void warn(final String tag, final String message) {
        if (this.debugEnabled) {
            Log.w(tag, message);
        }
        synchronized (this.entries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecryptor.decrypt("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void debug(final String tag, final String message) {
        if (this.debugEnabled) {
            Log.d(tag, message);
        }
        synchronized (this.entries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecryptor.decrypt("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void info(final String tag, final String message) {
        if (this.debugEnabled) {
            Log.i(tag, message);
        }
        synchronized (this.entries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecryptor.decrypt("").intern(), tag, message));
            flushIfFull();
        }
    }
}

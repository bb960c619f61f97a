package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Entity of log information.
 */
public class LogInfo {
    public final StringBuilder message = new StringBuilder();
    public String subTag = StringDecryptor._se_v1("").intern();
    public String fileName;
    public int level, pid, lineNumber;
    public long time = 0L;
    public long threadId = 0L;
    public int callerDepth;
    public String tag;

    public LogInfo(int callerDepth, String tag, int level, String subTag) {
        this.callerDepth = callerDepth;
        this.tag = tag;
        this.level = level;
        if (subTag != null) {
            this.subTag = subTag;
        }
        this.captureCaller();
    }

    /**
     * Convert log level to specific name.
     *
     * @param level Log level.
     * @return A string of tag name.
     */
    public static String levelName(int level) {
        switch (level) {
            case Log.DEBUG:
                return StringDecryptor._se_v1("").intern();
            case Log.ERROR:
                return StringDecryptor._se_v1("").intern();
            case Log.INFO:
                return StringDecryptor._se_v1("").intern();
            case Log.WARN:
                return StringDecryptor._se_v1("").intern();
            default:
                return String.valueOf(level);
        }
    }

    public <T> LogInfo append(T obj) {
        message.append(obj);
        return this;
    }

    public LogInfo append(Throwable tr) {
        append(Character.valueOf('\n')).append(Log.getStackTraceString(tr));
        return this;
    }

    public String getBody() {
        StringBuilder builder = new StringBuilder();
        appendBody(builder);
        return builder.toString();
    }

    /**
     * Append message to format log information.
     *
     * @param builder {@link StringBuilder} for message.
     * @return The given builder.
     */
    public final StringBuilder appendBody(StringBuilder builder) {
        builder.append(' ').append(message.toString());
        return builder;
    }

    /**
     * Capture caller information, like timestamp, process id, thread id, filename, and line number.
     *
     * @return This entry.
     */
    public final LogInfo captureCaller() {
        time = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        threadId = thread.getId();
        pid = android.os.Process.myPid();
        StackTraceElement[] elements = thread.getStackTrace();
        if (elements.length > callerDepth) {
            StackTraceElement element = elements[callerDepth];
            fileName = element.getFileName();
            lineNumber = element.getLineNumber();
        }
        return this;
    }

    /**
     * Append header to {@link StringBuilder}.
     *
     * @param builder {@link StringBuilder} to append information.
     * @return {@link StringBuilder} instance.
     */
    public final StringBuilder appendHeader(StringBuilder builder) {
        SimpleDateFormat format = new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault());
        builder.append('[')
                .append(format.format(time))
                .append(' ')
                .append(levelName(level))
                .append('/')
                .append(subTag)
                .append('/')
                .append(tag)
                .append(' ')
                .append(pid)
                .append(':')
                .append(threadId)
                .append(' ')
                .append(fileName)
                .append(':')
                .append(lineNumber)
                .append(']');
        return builder;
    }

    /**
     * Format log header information to a string.
     *
     * @return A string of formatted information.
     */
    public String getHeader() {
        StringBuilder builder = new StringBuilder();
        appendHeader(builder);
        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        appendHeader(builder);
        appendBody(builder);
        return builder.toString();
    }
}

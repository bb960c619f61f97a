package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Entity of log information.
 */
public class c {
    public final StringBuilder a = new StringBuilder();
    public String c = StringDecryptor._se_v1("").intern();
    public String g;
    public int d, h, i;
    public long e = 0L;
    public long f = 0L;
    public int j;
    public String b;

    public c(int callerDepth, String tag, int level, String subTag) {
        this.j = callerDepth;
        this.b = tag;
        this.d = level;
        if (subTag != null) {
            this.c = subTag;
        }
        this.b();
    }

    /**
     * Convert log level to specific name.
     *
     * @param level Log level.
     * @return A string of tag name.
     */
    public static String a(int level) {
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

    public <T> c a(T obj) {
        a.append(obj);
        return this;
    }

    public c a(Throwable tr) {
        a(Character.valueOf('\n')).a(Log.getStackTraceString(tr));
        return this;
    }

    public String a() {
        StringBuilder builder = new StringBuilder();
        c.this.a(builder);
        return builder.toString();
    }

    /**
     * Append message to format log information.
     *
     * @param builder {@link StringBuilder} for message.
     * @return The given builder.
     */
    public final StringBuilder a(StringBuilder builder) {
        builder.append(' ').append(a.toString());
        return builder;
    }

    /**
     * Capture caller information, like timestamp, process id, thread id, filename, and line number.
     *
     * @return This entry.
     */
    public final c b() {
        e = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        f = thread.getId();
        h = android.os.Process.myPid();
        StackTraceElement[] elements = thread.getStackTrace();
        if (elements.length > j) {
            StackTraceElement element = elements[j];
            g = element.getFileName();
            i = element.getLineNumber();
        }
        return this;
    }

    /**
     * Append header to {@link StringBuilder}.
     *
     * @param builder {@link StringBuilder} to append information.
     * @return {@link StringBuilder} instance.
     */
    public final StringBuilder b(StringBuilder builder) {
        SimpleDateFormat format = new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault());
        builder.append('[')
                .append(format.format(e))
                .append(' ')
                .append(a(d))
                .append('/')
                .append(c)
                .append('/')
                .append(b)
                .append(' ')
                .append(h)
                .append(':')
                .append(f)
                .append(' ')
                .append(g)
                .append(':')
                .append(i)
                .append(']');
        return builder;
    }

    /**
     * Format log header information to a string.
     *
     * @return A string of formatted information.
     */
    public String c() {
        StringBuilder builder = new StringBuilder();
        c.this.b(builder);
        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        c.this.b(builder);
        c.this.a(builder);
        return builder.toString();
    }
}

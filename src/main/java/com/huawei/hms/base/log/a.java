package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * Entry point facade of Log system, conducted to print logs.
 */
public class a {
    public static final b c = new d();
    public int a = Log.INFO;
    public String b;

    /**
     * Create a {@link c}.
     *
     * @param level Log level.
     * @param tag   Sub tag.
     * @param msg   Information to log.
     * @param tr    Throwable.
     * @return {@link c} instance.
     */
    public final c a(int level, String tag, String msg, Throwable tr) {
        // 8 is the stack trace index of the caller that logged.
        return new c(8, this.b, level, tag).a(msg).a(tr);
    }

    /**
     * Print logs to Logcat and the chained log printer if the level is loggable.
     *
     * @param level   Log level.
     * @param subTag  Sub tag.
     * @param message Information to log.
     */
    public void a(int level, String subTag, String message) {
        if (!a(level)) {
            return;
        }

        c entry = this.a(level, subTag, message, null);
        String sysInfo = entry.c() + entry.a();
        c.a(sysInfo, level, subTag, message);
    }

    /**
     * Initialize the log system.
     *
     * @param context     App context.
     * @param minLogLevel Minimal log level that is printable.
     * @param globalTag   Global tag.
     */
    public void a(Context context, int minLogLevel, String globalTag) {
        this.a = minLogLevel;
        this.b = globalTag;
        c.a(context, StringDecryptor._se_v1("").intern());
    }

    /**
     * Print an info log without checking the level.
     *
     * @param tag     Sub tag.
     * @param message Information to log.
     */
    public void a(String tag, String message) {
        c entry = this.a(Log.INFO, tag, message, null);
        String sysInfo = entry.c() + "\n" + entry.a();
        c.a(sysInfo, Log.INFO, tag, message);
    }

    /**
     * Whether the log of specified level will be handled.
     *
     * @param level Log level.
     * @return True if log will be handled, false otherwise.
     */
    public boolean a(int level) {
        return level >= this.a;
    }

    /**
     * Print logs with Throwable to Logcat and the chained log printer if the level is loggable.
     *
     * @param level   Log level.
     * @param subTag  Sub tag.
     * @param message Information to log.
     * @param tr      Throwable.
     */
    public void b(int level, String subTag, String message, Throwable tr) {
        if (!a(level)) {
            return;
        }

        c entry = this.a(level, subTag, message, tr);
        String sysInfo = entry.c() + entry.a();
        c.a(sysInfo, level, subTag, message + "\n" + Log.getStackTraceString(tr));
    }
}

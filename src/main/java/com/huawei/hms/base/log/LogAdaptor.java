package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * Entry point facade of Log system, conducted to print logs.
 */
public class LogAdaptor {
    public static final LogPrinter printer = new LogcatPrinter();
    public int minLevel = Log.INFO;
    public String globalTag;

    /**
     * Create a {@link LogInfo}.
     *
     * @param level Log level.
     * @param tag   Sub tag.
     * @param msg   Information to log.
     * @param tr    Throwable.
     * @return {@link LogInfo} instance.
     */
    public final LogInfo createLogInfo(int level, String tag, String msg, Throwable tr) {
        // 8 is the stack trace index of the caller that logged.
        return new LogInfo(8, this.globalTag, level, tag).append(msg).append(tr);
    }

    /**
     * Print logs to Logcat and the chained log printer if the level is loggable.
     *
     * @param level   Log level.
     * @param subTag  Sub tag.
     * @param message Information to log.
     */
    public void println(int level, String subTag, String message) {
        if (!isLoggable(level)) {
            return;
        }

        LogInfo entry = this.createLogInfo(level, subTag, message, null);
        String sysInfo = entry.getHeader() + entry.getBody();
        printer.println(sysInfo, level, subTag, message);
    }

    /**
     * Initialize the log system.
     *
     * @param context     App context.
     * @param minLogLevel Minimal log level that is printable.
     * @param globalTag   Global tag.
     */
    public void init(Context context, int minLogLevel, String globalTag) {
        this.minLevel = minLogLevel;
        this.globalTag = globalTag;
        printer.init(context, StringDecryptor._se_v1("").intern());
    }

    /**
     * Print an info log without checking the level.
     *
     * @param tag     Sub tag.
     * @param message Information to log.
     */
    public void printInfo(String tag, String message) {
        LogInfo entry = this.createLogInfo(Log.INFO, tag, message, null);
        String sysInfo = entry.getHeader() + '\n' + entry.getBody();
        printer.println(sysInfo, Log.INFO, tag, message);
    }

    /**
     * Whether the log of specified level will be handled.
     *
     * @param level Log level.
     * @return True if log will be handled, false otherwise.
     */
    public boolean isLoggable(int level) {
        return level >= this.minLevel;
    }

    /**
     * Print logs with Throwable to Logcat and the chained log printer if the level is loggable.
     *
     * @param level   Log level.
     * @param subTag  Sub tag.
     * @param message Information to log.
     * @param tr      Throwable.
     */
    public void println(int level, String subTag, String message, Throwable tr) {
        if (!isLoggable(level)) {
            return;
        }

        LogInfo entry = this.createLogInfo(level, subTag, message, tr);
        String sysInfo = entry.getHeader() + entry.getBody();
        printer.println(sysInfo, level, subTag, message + '\n' + Log.getStackTraceString(tr));
    }
}

/*
 * Each level has an Object overload that logs String.valueOf(msg), so a null message prints
 * "null", and a format overload. Warn also has a Throwable overload.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.Locale;

/**
 * Log facade of the network framework: prints to Logcat, formatting the message when arguments are given.
 */
public class Logger {
    public static void v(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    /**
     * A call with only a tag and one String binds to this overload rather than the varargs one, so
     * a '%' in such a message is printed as is.
     */
    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    /**
     * Java prefers this non-varargs match when the third argument is a Throwable, so the message
     * is passed unformatted and the stack trace is logged.
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    /**
     * Locale.ROOT keeps digits and separators the same on every device. A null format gives an
     * empty message, while a format that does not match its arguments throws from String.format.
     */
    private static String format(String format, Object... args) {
        return format == null ? "" : String.format(Locale.ROOT, format, args);
    }
}

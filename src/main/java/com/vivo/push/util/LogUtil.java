/*
 * Wraps android.util.Log. d, and its aliases debug and log, check a shared flag. info, warn and
 * error always write. The Context overloads use the package name as the tag, so logWithContext is
 * gated by the flag while the others are not.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/** The SDK's log: debug lines only while debugging is on; a context's lines go under its package name. */
public final class LogUtil {
    /**
     * Volatile so that a setDebug on one thread is seen by loggers on other threads; it starts
     * false, so debug output stays off until it is turned on.
     */
    private static volatile boolean debug;

    private LogUtil() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * The only method that reads the flag; every debug-level call ends up here.
     */
    public static void d(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * Goes through d, so unlike the other context methods nothing is written while debugging is
     * off.
     */
    public static void logWithContext(Context context, String message) {
        d(context.getPackageName(), message);
    }

    public static void info(Context context, String message) {
        info(context.getPackageName(), message);
    }

    /**
     * Same as info(Context, String); both names are kept for callers.
     */
    public static void infoWithContext(Context context, String message) {
        info(context, message);
    }

    public static void warnWithContext(Context context, String message) {
        warn(context.getPackageName(), message);
    }

    public static void error(Context context, String message) {
        error(context.getPackageName(), message);
    }

    /**
     * Same as error(Context, String).
     */
    public static void errorWithContext(Context context, String message) {
        error(context, message);
    }
}

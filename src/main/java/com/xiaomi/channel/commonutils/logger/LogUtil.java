/*
 * Writes statistics log lines to android.util.Log under one fixed tag; no debug flag filters them.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

/* The statistics log. */
public final class LogUtil {
    private static final String TAG = StringDecryptor.decrypt("").intern();

    private LogUtil() {
    }

    public static void logException(Throwable th) {
        // String.valueOf gives the text "null" when the throwable has no message.
        Log.e(TAG, String.valueOf(th.getMessage()), th);
    }

    public static void logError(String str, Throwable th) {
        Log.e(TAG, str, th);
    }

    public static void logError(String str) {
        Log.e(TAG, str);
    }

    public static void logInfo(String str) {
        Log.i(TAG, str);
    }

    public static void logWarning(String str) {
        Log.w(TAG, str);
    }
}

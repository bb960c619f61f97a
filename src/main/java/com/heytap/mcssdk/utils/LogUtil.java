/*
 * Sends error and debug lines to the Android log under one fixed tag shared by the push
 * processors.
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

import apkmanager.stringen.v1.H33dc6ddd;

/* The push SDK's log. */
public final class LogUtil {
    private static final String TAG = H33dc6ddd._se_v1("").intern();

    private LogUtil() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}

/*
 * Writes network-layer error text at DebugLogger's error level, under one tag computed once when
 * the class loads.
 */
package com.meizu.cloud.pushsdk.net.request;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

/** Logs errors of the network layer. */
public class ErrorLogger {
    private static final String TAG = StringDecryptor.decrypt("").intern();

    public static void log(String message) {
        DebugLogger.e(TAG, message);
    }
}

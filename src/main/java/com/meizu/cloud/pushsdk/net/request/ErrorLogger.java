package com.meizu.cloud.pushsdk.net.request;

import com.meizu.cloud.pushinternal.DebugLogger;

/** Logs errors of the network layer. */
public class ErrorLogger {
    private static final String TAG = "PushNetwork";

    public static void log(String message) {
        DebugLogger.e(TAG, message);
    }
}

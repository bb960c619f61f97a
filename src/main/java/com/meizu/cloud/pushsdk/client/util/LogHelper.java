package com.meizu.cloud.pushsdk.client.util;

import com.meizu.cloud.pushinternal.DebugLogger;

/** Logs a formatted message of the statistics client. */
public class LogHelper {

    public static void log(String tag, String format, Object[] args) {
        DebugLogger.i(tag, String.format(format, args));
    }
}

/*
 * Static forwarders that pass a tag and message to the PushLogger singleton at info, debug or
 * error level; the three-argument e also hands over the Throwable.
 */
package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.logging.PushLogger;

/** Static front of the SDK's file logger. */
public class DebugLogger {

    public static void i(String tag, String message) {
        PushLogger.getInstance().info(tag, message);
    }

    public static void d(String tag, String message) {
        PushLogger.getInstance().debug(tag, message);
    }

    public static void e(String tag, String message) {
        PushLogger.getInstance().error(tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        PushLogger.getInstance().error(tag, message, e);
    }
}

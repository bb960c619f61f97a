/*
 * Funnels the SDK's log calls into one Logger, built lazily when the holder class first loads. The
 * many static methods are aliases for three levels: log, logDebug, debug and info with a message
 * go to d; warn, logWarning and the Throwable forms of log and debug go to w; error, logError and
 * logException go to e.
 */
package com.getui.gtc.util.log;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

/**
 * The SDK's internal log.
 */
public final class InternalLog {
    public final Logger logger;

    private InternalLog() {
        // Uses whatever context the provider holds at the first log call.
        logger = new Logger(GtcProvider.context());
        logger.setLogcatEnable(false);
        logger.setStackOffset(1);
    }

    public static final class InstanceHolder {
        private static final InternalLog instance = new InternalLog();

        public static InternalLog getInstance() {
            return instance;
        }
    }

    private static Logger logger() {
        return InstanceHolder.getInstance().logger;
    }

    public static void log(String msg) {
        logger().d(msg);
    }

    public static void log(Throwable t) {
        logger().w(t);
    }

    public static void logDebug(String msg) {
        logger().d(msg);
    }

    public static void debug(String msg) {
        logger().d(msg);
    }

    public static void debug(Throwable t) {
        logger().w(t);
    }

    /**
     * info logs at the d level; there is no separate info level here.
     */
    public static void info(String msg) {
        logger().d(msg);
    }

    public static void warn(String msg) {
        logger().w(msg);
    }

    public static void warn(Throwable t) {
        logger().w(t);
    }

    public static void logWarning(Throwable t) {
        logger().w(t);
    }

    public static void error(String msg) {
        logger().e(msg);
    }

    public static void error(Throwable t) {
        logger().e(t);
    }

    public static void logError(Throwable t) {
        logger().e(t);
    }

    public static void logException(Throwable t) {
        logger().e(t);
    }
}

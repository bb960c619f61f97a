/*
 * Provides one shared Logger through static methods for error, warning and exception logging.
 * SingletonHolder creates the helper when first used, and the Logger is configured from
 * GtcProvider's context with logcat output off.
 */
package com.getui.gtc.dyc.log;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class LogHelper {
    private Logger logger;

    private LogHelper() {
        // The context is read only once, when the holder class first initializes.
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(StringDecryptor._se_v1("").intern());
        logger.setFileEnableProperty(StringDecryptor._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(StringDecryptor._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static Logger getLogger() {
        return LogHelper.SingletonHolder.getInstance().logger;
    }

    public static void logError(String message) {
        LogHelper.SingletonHolder.getInstance().logger.e(message);
    }

    public static void logWarning(Throwable e) {
        LogHelper.SingletonHolder.getInstance().logger.w(e);
    }

    public static void logException(Throwable t) {
        LogHelper.SingletonHolder.getInstance().logger.e(t);
    }

    public static class SingletonHolder {
        /**
         * Created during class initialization, which the JVM runs once and thread-safely on first
         * access to the holder.
         */
        private static LogHelper instance = new LogHelper();

        public static LogHelper getInstance() {
            return instance;
        }
    }
}

/*
 * Routes the module's log calls through one shared Logger, built when a static log method first
 * loads Holder; the static methods are the only entry points.
 */
package com.getui.gtc.dim.d;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class DimLogger {
    /**
     * Runs before the constructor body, so GtcProvider.context() must already be available at the
     * first log call.
     */
    private Logger logger = new Logger(GtcProvider.context());

    public static final class Holder {

        private static DimLogger instance = new DimLogger();

        public static DimLogger getInstance() {
            return instance;
        }
    }

    private DimLogger(){
        logger.setGlobalTag(StringDecryptor._se_v1("").intern());
        logger.setFileEnableProperty(StringDecryptor._se_v1("").intern());
        // Output goes to the logger's file settings only; logcat is turned off.
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(StringDecryptor._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static void logDebug(String s){
        Holder.getInstance().logger.d(s);
    }

    public static void logWarn(Throwable t){
        Holder.getInstance().logger.w(t);
    }

    public static void logWarnMessage(String s){
        Holder.getInstance().logger.w(s);
    }

    public static void logError(Throwable t){
        Holder.getInstance().logger.e(t);
    }

}

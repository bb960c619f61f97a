package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.LogAdaptor;

/**
 * Static log facade of the SDK; prints through the log system of {@link LogAdaptor}.
 */
public class HMSLog {
    private static final LogAdaptor LOG = new LogAdaptor();

    public static void i(String tag, String msg) {
        LOG.println(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        LOG.println(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        LOG.println(Log.ERROR, tag, msg);
    }
}

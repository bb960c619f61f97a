package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.a;

/**
 * Static log facade of the SDK; prints through the log system of {@link a}.
 */
public class HMSLog {
    private static final a LOG = new a();

    public static void i(String tag, String msg) {
        LOG.a(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        LOG.a(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        LOG.a(Log.ERROR, tag, msg);
    }
}

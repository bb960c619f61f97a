/*
 * Log sink that is set up with init and then given each log line through println.
 */
package com.huawei.hms.base.log;

import android.content.Context;

/**
 * A log printer.
 */
public interface LogPrinter {
    void init(Context context, String tag);

    void println(String formatted, int level, String subTag, String message);
}

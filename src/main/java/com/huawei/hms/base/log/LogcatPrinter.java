package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * Abstraction of Logcat.
 */
public class LogcatPrinter implements LogPrinter {
    public LogPrinter next;

    @Override
    public void init(Context ctx, String tag) {
        if (this.next != null) {
            this.next.init(ctx, tag);
        }
    }

    /**
     * Print log to Logcat and forward it to the chained printer.
     *
     * @param formated Formated log information.
     * @param level    Log level.
     * @param subTag   Log system tag.
     * @param message  Log message.
     */
    @Override
    public void println(String formated, int level, String subTag, String message) {
        Log.println(level, StringDecryptor._se_v1("").intern() + subTag, message);
        if (this.next != null) {
            this.next.println(formated, level, subTag, message);
        }
    }
}

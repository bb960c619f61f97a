package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * Abstraction of Logcat.
 */
public class d implements b {
    public b a;

    @Override
    public void a(Context ctx, String tag) {
        if (this.a != null) {
            this.a.a(ctx, tag);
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
    public void a(String formated, int level, String subTag, String message) {
        Log.println(level, StringDecryptor._se_v1("").intern() + subTag, message);
        if (this.a != null) {
            this.a.a(formated, level, subTag, message);
        }
    }
}

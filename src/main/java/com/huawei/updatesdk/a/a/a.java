/*
 * Static wrappers over android.util.Log that put a shared prefix before each tag: a logs at error
 * level, b at info, c at warning.
 */
package com.huawei.updatesdk.a.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

public class a {
    public static void a(String tag, String message) {
        Log.e(StringDecryptor._se_v1("").intern() + tag, message);
    }

    public static void a(String tag, String message, Throwable throwable) {
        // The stack trace goes on its own line, then the two-argument error method logs it.
        a(tag, message + '\n' + Log.getStackTraceString(throwable));
    }

    public static void b(String tag, String message) {
        Log.i(StringDecryptor._se_v1("").intern() + tag, message);
    }

    public static void c(String tag, String message) {
        Log.w(StringDecryptor._se_v1("").intern() + tag, message);
    }
}

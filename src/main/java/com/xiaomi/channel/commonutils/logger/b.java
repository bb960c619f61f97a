package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

/* The statistics log. */
public final class b {
    private static final String TAG = StringDecryptor.decrypt("").intern();

    private b() {
    }

    public static void a(Throwable th) {
        Log.e(TAG, String.valueOf(th.getMessage()), th);
    }

    public static void a(String str, Throwable th) {
        Log.e(TAG, str, th);
    }

    public static void a(String str) {
        Log.e(TAG, str);
    }

    public static void c(String str) {
        Log.i(TAG, str);
    }

    public static void d(String str) {
        Log.w(TAG, str);
    }
}

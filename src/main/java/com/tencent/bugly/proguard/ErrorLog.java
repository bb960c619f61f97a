package com.tencent.bugly.proguard;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

/* The SDK's error log. */
public final class ErrorLog {
    private ErrorLog() {
    }

    /* Records the error; true when it is recorded. */
    public static boolean record(Throwable throwable) {
        Log.e(StringDecryptor.decrypt("").intern(), String.valueOf(throwable.getMessage()), throwable);
        return true;
    }
}

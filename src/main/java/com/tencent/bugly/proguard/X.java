package com.tencent.bugly.proguard;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

/* The SDK's error log. */
public final class X {
    private X() {
    }

    /* Records the error; true when it is recorded. */
    public static boolean a(Throwable throwable) {
        Log.e(StringDecryptor.decrypt("").intern(), String.valueOf(throwable.getMessage()), throwable);
        return true;
    }
}

package com.heytap.mcssdk.utils;

import android.util.Log;

/* The push SDK's log. */
public final class d {
    private static final String TAG = "mcssdk";

    private d() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void b(String message) {
        Log.d(TAG, message);
    }
}

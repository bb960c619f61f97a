package com.tencent.bugly.beta.global;

import android.content.Context;

/* The upgrade SDK's runtime holder; its app context is set when the SDK starts. */
public class BetaRuntime {
    public static BetaRuntime instance = new BetaRuntime();
    public Context context;
}

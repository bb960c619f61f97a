package com.tencent.bugly.beta.global;

import android.content.Context;

/* The upgrade SDK's runtime holder; its app context is set when the SDK starts. */
public class e {
    public static e b = new e();
    public Context v;
}

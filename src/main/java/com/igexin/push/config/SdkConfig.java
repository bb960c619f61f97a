package com.igexin.push.config;

/** Log tags of the push core. */
public final class SdkConfig {
    public static final String TAG = "PushCore";
    public static final String TAG_PREFIX = TAG + "|";

    private SdkConfig() {
    }
}

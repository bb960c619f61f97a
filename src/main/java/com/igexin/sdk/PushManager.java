package com.igexin.sdk;

import android.content.Context;

/** The push SDK's public face. */
public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String VERSION = "3.0.0";

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getVersion(Context context) {
        return VERSION;
    }
}

package com.igexin.sdk;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.user.LogService;

/** The push SDK's public face. */
public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String VERSION = StringDecryptor._se_v1("").intern();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getVersion(Context context) {
        return VERSION;
    }

    /** The app hands in its logger, which then gets the SDK's user log lines. */
    public void setUserLogger(Context context, IUserLoggerInterface logger) {
        LogService.getInstance().init(context, logger);
    }
}

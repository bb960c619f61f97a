package com.huawei.updatesdk.support.app.context;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.File;

// Holds the application Context for the SDK and the folder where it keeps its downloads.
public final class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();
    private Context context;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    // A folder of the SDK's own: cancelling a download deletes it whole.
    public String getStoragePath() {
        return context == null ? null : new File(context.getFilesDir(), StringDecryptor.decrypt("").intern()).getPath();
    }
}

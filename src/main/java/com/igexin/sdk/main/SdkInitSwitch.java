package com.igexin.sdk.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecryptor;

/** Whether the host app lets the push SDK start: the {@code PUSH_INIT_SWITCH} meta-data, on unless set false. */
public final class SdkInitSwitch {
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.getBoolean(StringDecryptor._se_v1("").intern(), true);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}

package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    // The signing certificate of an installed package, "" when it is absent.
    public static String getAppValue(Context context, String pkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            return info.signatures == null || info.signatures.length == 0 ? "" : info.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // Asked whenever there is a key to ask for, whether the provider waits for the answer or not.
    public static boolean isQueryNeeded(Context context, String key, boolean async) {
        return context != null && !TextUtils.isEmpty(key);
    }
}

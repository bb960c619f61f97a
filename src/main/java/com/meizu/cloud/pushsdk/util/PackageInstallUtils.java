package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** When a package was installed, 0 if it is not. */
public class PackageInstallUtils {

    public static long getInstallTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

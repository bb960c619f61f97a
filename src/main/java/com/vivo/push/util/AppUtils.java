package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.model.PushPackageInfo;

import java.util.List;

/** Package lookups: the system push service and the client apps. */
public final class AppUtils {
    private AppUtils() {
    }

    /** The system app whose service takes the push service's action (hidden, as where IntentLauncher sends it). */
    public static PushPackageInfo getPushPackage(Context context) {
        Intent intent = new Intent(StringDecryptor.decrypt("").intern());
        // 576 also matches disabled components
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 576);
        for (ResolveInfo service : services) {
            ServiceInfo info = service.serviceInfo;
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new PushPackageInfo(info.packageName, !info.isEnabled());
            }
        }
        return null;
    }

    public static String getPushPackageName(Context context) {
        PushPackageInfo info = getPushPackage(context);
        return info == null ? null : info.getPackageName();
    }

    /** A client may receive pushes while it is installed and enabled. */
    public static boolean isPushAllowed(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 1 for a system app, 0 for another installed app, -1 when it is not installed. */
    public static int getClientType(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}

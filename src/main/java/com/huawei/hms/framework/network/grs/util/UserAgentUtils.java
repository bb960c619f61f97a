/*
 * Builds a User-Agent string for HTTP requests. With a context, it fills a fixed template from the
 * package name, the app's version name, the Android release, the device model, the SDK name and a
 * country code. Without a context, it falls back to a shorter template carrying only the SDK name.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class UserAgentUtils {
    public static String getSdkName() {
        return H33dc6ddd._se_v1("").intern();
    }

    /**
     * Returns "" when the context is null or the package is not found. Otherwise it returns
     * versionName, which may itself be null.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                16384);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(H33dc6ddd._se_v1("").intern(),
                "", e);
            return "";
        }
    }

    /**
     * serviceType is placed into the format pattern itself, so any '%' in it is read as a format
     * specifier. The six arguments fill the template in the listed order, and an empty or null
     * country code is replaced by a fixed default.
     */
    public static String buildUserAgent(Context context, String serviceType, String countryCode) {
        if (context == null) {
            return String.format(Locale.ROOT, serviceType
                    + H33dc6ddd._se_v1("").intern(),
                UserAgentUtils.getSdkName());
        }
        String packageName = context.getPackageName();
        String versionName = UserAgentUtils.getAppVersion(context);
        String androidVersion = Build.VERSION.RELEASE;
        String phoneType = Build.MODEL;
        return String.format(Locale.ROOT, H33dc6ddd._se_v1("")
                .intern() + serviceType + H33dc6ddd._se_v1("").intern(),
                packageName, versionName, androidVersion, phoneType,
                UserAgentUtils.getSdkName(),
                TextUtils.isEmpty(countryCode) ? H33dc6ddd._se_v1("").intern() : countryCode);
    }

    /**
     * Passes straight through to buildUserAgent.
     */
    public static String getUserAgent(Context context, String serviceType, String countryCode) {
        return buildUserAgent(context, serviceType, countryCode);
    }
}

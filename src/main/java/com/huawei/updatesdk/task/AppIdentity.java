/*
 * Builds and caches a string identifying the host app from its package name, its version name and
 * the device brand. After the first success the result stays in a static field, so later calls
 * skip the package manager.
 */
package com.huawei.updatesdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.a.a.a;

public final class AppIdentity {
    private static String cachedAppIdentity;

    public static String getAppIdentity() {
        String value = AppIdentity.cachedAppIdentity;
        if (value != null) {
            return value;
        }
        Context ctx = ContextHolder.getInstance().getContext();
        try {
            value = ctx.getPackageName();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // With package "com.example.app" and versionName "2.1" the value becomes
            // "com.example.app2.1", with no separator between the two. A null versionName is
            // appended as the text "null".
            if (info != null) {
                value = value + info.versionName;
            }
            String brand = Build.BRAND;
            String brandName = brand;
            if (TextUtils.isEmpty(brand)) {
                brandName = StringDecryptor._se_v1("").intern();
            }
            StringBuilder builder = new StringBuilder();
            builder.append(value);
            builder.append(StringDecryptor._se_v1("").intern());
            builder.append(brandName);
            return AppIdentity.cachedAppIdentity = builder.toString();
        } catch (Exception e) {
            value = StringDecryptor._se_v1("").intern();
            StringBuilder message = new StringBuilder();
            message.append(StringDecryptor._se_v1("").intern());
            message.append(e.toString());
            a.a(value, message.toString());
            return null;
        }
    }
}

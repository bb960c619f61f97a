/*
 * Finds the package and class of the service that answers a fixed intent action and stores them in
 * CoreRuntime's static fields, along with the application context, for other code to read.
 * resolveCoreService returns true only when PackageManager resolves such a service. getAppLabel
 * reads the app's label from its own resources. Both methods catch every Throwable and fall back
 * to false or an empty string.
 */
package com.quaberel.sdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import apkmanager.stringen.v1.StringDecryptor;

import com.quaberel.sdk.core.CoreRuntime;

@SuppressWarnings({"UnnecessaryLocalVariable"})
public final class ServiceResolver {

    public static boolean resolveCoreService(final Context appContext) {
        // Stored before the lookup, so CoreRuntime.appContext is set even when no service
        // resolves.
        CoreRuntime.appContext = appContext.getApplicationContext();
        PackageManager packageMgr = appContext.getPackageManager();

        try {
            final Intent intent = new Intent(StringDecryptor._se_v1("").intern());

            // resolveService returns the best matching service or null; null leads to false below.
            ResolveInfo resolveInfo = packageMgr.resolveService(intent, PackageManager.GET_SIGNATURES);
            if (resolveInfo != null) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                CoreRuntime.corePackageName = serviceInfo.packageName;
                CoreRuntime.coreServiceName = serviceInfo.name;
                return true;
            }

        } catch (Throwable e) {
        }

        return false;
    }

    public static String getAppLabel(final Context appContext) {
        try {
            PackageManager packageMgr = appContext.getPackageManager();
            String packageName = appContext.getPackageName();
            PackageInfo packageInfo = packageMgr.getPackageInfo(packageName, 0);
            // If the manifest gives the label as plain text, labelRes is 0 and getString throws,
            // so the method returns an empty string instead.
            return appContext.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (Throwable e) {
        }

        return "";
    }
}

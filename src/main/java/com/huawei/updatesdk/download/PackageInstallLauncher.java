/*
 * Starts the package installer screen for a downloaded APK and publishes progress through
 * EventBus. launchInstaller first reports status 3 with code 1. It then either reports status 4
 * with an error code, or hands the file path and client package to PackageInstallerActivity.
 */
package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.event.EventBus;
import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class PackageInstallLauncher {
    /**
     * Puts the status and return code under two bundle keys and posts the wrapped intent to
     * EventBus.
     */
    public static void reportStatus(int statusCode, int returnCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecryptor.decrypt("").intern(), statusCode);
        bundle.putInt(StringDecryptor.decrypt("").intern(), returnCode);
        intent.putExtras(bundle);
        EventBus.getInstance().notifyProgress(SafeIntent.wrap(intent));
    }

    public static void launchInstaller(Context context, String packageName, String clientPackage) {
        reportStatus(3, 1);

        File apkFile = new File(packageName);
        // A missing path, a directory or an empty file all fail with -10003 before any activity is
        // started.
        if (!apkFile.exists() || !apkFile.isFile() || apkFile.length() <= 0) {
            a.a(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + packageName);
            reportStatus(4, -10003);
            return;
        }
        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(StringDecryptor.decrypt("").intern(), packageName);
        intent.putExtra(StringDecryptor.decrypt("").intern(), clientPackage);
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK; MULTIPLE_TASK is set as well.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity can handle the intent, status 4 with -10002 is reported.
            reportStatus(4, -10002);
            a.a(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), e);
        }
    }
}

/*
 * Answers questions about the device and its apps through Android's system services, and delivers
 * broadcasts restricted to one package. Each method is independent and keeps no state. Lookups
 * that find no power service, package or process answer false instead of throwing.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Queries about the device, its packages and processes. */
public class MzSystemUtils {

    public static boolean isOverseas() {
        // Only the default locale's country is compared with China's; the language part of the
        // locale plays no role.
        return !Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
    }

    public static String getDocumentsPath(Context context) {
        File documents = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory then takes its place.
        return (documents != null ? documents : context.getFilesDir()).getAbsolutePath();
    }

    /** The major Flyme version named in the build's display id, 0 elsewhere. */
    public static int getFlymeVersion() {
        // String.valueOf turns a null display id into text, so the matcher never sees null. The
        // first group must hold digits, or parseInt throws.
        Matcher matcher = Pattern.compile(StringDecryptor._se_v1("").intern(), Pattern.CASE_INSENSITIVE).matcher(String.valueOf(Build.DISPLAY));
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    /** The push service runs inside the app (NotificationService). */
    public static String getMzPushServicePackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isBrandMeizu(Context context) {
        // Compares against the build's brand, ignoring case.
        return StringDecryptor._se_v1("").intern().equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as not interactive.
        return powerManager != null && powerManager.isInteractive();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only for basic package info. A missing package throws
            // NameNotFoundException, which is read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRunningProcess(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the service or its process list may be null, and both cases mean no match.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Process names must match exactly.
                if (process.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        intent.setAction(action);
        // Setting the package limits delivery to that package's receivers. The intent passed in is
        // itself changed.
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }
}

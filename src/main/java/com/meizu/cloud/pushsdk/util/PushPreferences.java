/*
 * Stores push state per package in one private preferences file. Each setting's key joins the
 * package name, a fixed separator and the setting's name, so packages sharing the file do not
 * collide. Getters read with a default, and setters apply changes asynchronously. Notification ids
 * are further keyed by a group name appended to the setting's name.
 */
package com.meizu.cloud.pushsdk.util;

import apkmanager.stringen.v1.StringDecryptor;

import android.content.Context;
import android.content.SharedPreferences;

/** Per-package push settings, kept in one preferences file under keys made of the package and the setting's name. */
public class PushPreferences {
    /**
     * All packages share one file name; the package is carried in the key instead.
     */
    private static final String PREFERENCES = StringDecryptor._se_v1("").intern();

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String key(String packageName, String name) {
        // For package p and setting n, the key is p, then the separator, then n. A null package
        // puts the text null into the key.
        return packageName + StringDecryptor._se_v1("").intern() + name;
    }

    public static String getPushId(Context context, String packageName) {
        // A package with no stored push id reads as an empty string.
        return preferences(context).getString(key(packageName, StringDecryptor._se_v1("").intern()), "");
    }

    /**
     * The argument order differs from setToken: here the push id comes before the package.
     */
    public static void setPushId(Context context, String pushId, String packageName) {
        preferences(context).edit().putString(key(packageName, StringDecryptor._se_v1("").intern()), pushId).apply();
    }

    public static int getExpireTime(Context context, String packageName) {
        // Reads 0 when no expiry was stored.
        return preferences(context).getInt(key(packageName, StringDecryptor._se_v1("").intern()), 0);
    }

    public static void setPushIdExpireTime(Context context, int expireTime, String packageName) {
        // apply updates the in-memory values at once and writes the file in the background, so
        // reads right after this call already see the new value.
        preferences(context).edit().putInt(key(packageName, StringDecryptor._se_v1("").intern()), expireTime).apply();
    }

    public static void setPushIdStatus(Context context, int status, String packageName) {
        preferences(context).edit().putInt(key(packageName, StringDecryptor._se_v1("").intern()), status).apply();
    }

    public static String getToken(Context context, String packageName) {
        // An empty string means no token is stored.
        return preferences(context).getString(key(packageName, StringDecryptor._se_v1("").intern()), "");
    }

    public static void setToken(Context context, String packageName, String token) {
        preferences(context).edit().putString(key(packageName, StringDecryptor._se_v1("").intern()), token).apply();
    }

    public static boolean isTokenRequestPending(Context context, String packageName) {
        // Reads false until a request is marked pending.
        return preferences(context).getBoolean(key(packageName, StringDecryptor._se_v1("").intern()), false);
    }

    public static void setTokenRequestPending(Context context, String packageName, boolean pending) {
        preferences(context).edit().putBoolean(key(packageName, StringDecryptor._se_v1("").intern()), pending).apply();
    }

    public static boolean isPackageFlagSet(Context context, String packageName) {
        return preferences(context).getBoolean(key(packageName, StringDecryptor._se_v1("").intern()), false);
    }

    public static void setPackageFlag(Context context, String packageName, boolean set) {
        preferences(context).edit().putBoolean(key(packageName, StringDecryptor._se_v1("").intern()), set).apply();
    }

    /** Notification messages switch. */
    public static boolean isNotificationMessageSwitchOn(Context context, String packageName) {
        // Defaults to on, so a package that never changed this switch gets notification messages.
        return preferences(context).getBoolean(key(packageName, StringDecryptor._se_v1("").intern()), true);
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        preferences(context).edit().putBoolean(key(packageName, StringDecryptor._se_v1("").intern()), on).apply();
    }

    /** Pass-through messages switch. */
    public static boolean isThroughMessageSwitchOn(Context context, String packageName) {
        // Also defaults to on when nothing is stored.
        return preferences(context).getBoolean(key(packageName, StringDecryptor._se_v1("").intern()), true);
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        preferences(context).edit().putBoolean(key(packageName, StringDecryptor._se_v1("").intern()), on).apply();
    }

    public static void setAlias(Context context, String packageName, String alias) {
        preferences(context).edit().putString(key(packageName, StringDecryptor._se_v1("").intern()), alias).apply();
    }

    public static int getNotifyIdByGroup(Context context, String packageName, String group) {
        // The group is appended to the setting's name, so each group of a package has its own
        // slot. A value of 0 means nothing is stored.
        return preferences(context).getInt(key(packageName, StringDecryptor._se_v1("").intern() + group), 0);
    }

    public static void setNotifyIdByGroup(Context context, String packageName, String group, int notifyId) {
        preferences(context).edit().putInt(key(packageName, StringDecryptor._se_v1("").intern() + group), notifyId).apply();
    }

    public static boolean removeNotifyIdByGroup(Context context, String packageName, String group) {
        // Uses commit rather than apply, so the caller learns whether the removal was written.
        return preferences(context).edit().remove(key(packageName, StringDecryptor._se_v1("").intern() + group)).commit();
    }
}

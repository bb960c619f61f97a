package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Per-package push settings, kept in one preferences file under "package.name" keys. */
public class PackageInstallUtils {
    private static final String PREFERENCES = "com.meizu.cloud.pushsdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String key(String packageName, String name) {
        return packageName + "." + name;
    }

    public static String getPushId(Context context, String packageName) {
        return preferences(context).getString(key(packageName, "pushId"), "");
    }

    public static void setPushId(Context context, String pushId, String packageName) {
        preferences(context).edit().putString(key(packageName, "pushId"), pushId).apply();
    }

    public static int getExpireTime(Context context, String packageName) {
        return preferences(context).getInt(key(packageName, "expireTime"), 0);
    }

    public static void setPushIdExpireTime(Context context, int expireTime, String packageName) {
        preferences(context).edit().putInt(key(packageName, "expireTime"), expireTime).apply();
    }

    public static void setPushIdStatus(Context context, int status, String packageName) {
        preferences(context).edit().putInt(key(packageName, "pushIdStatus"), status).apply();
    }

    public static String getToken(Context context, String packageName) {
        return preferences(context).getString(key(packageName, "token"), "");
    }

    public static void setToken(Context context, String packageName, String token) {
        preferences(context).edit().putString(key(packageName, "token"), token).apply();
    }

    public static boolean isTokenRequestPending(Context context, String packageName) {
        return preferences(context).getBoolean(key(packageName, "tokenRequestPending"), false);
    }

    public static void setTokenRequestPending(Context context, String packageName, boolean pending) {
        preferences(context).edit().putBoolean(key(packageName, "tokenRequestPending"), pending).apply();
    }

    public static boolean isPackageFlagSet(Context context, String packageName) {
        return preferences(context).getBoolean(key(packageName, "acceptOnce"), false);
    }

    public static void setPackageFlag(Context context, String packageName, boolean set) {
        preferences(context).edit().putBoolean(key(packageName, "acceptOnce"), set).apply();
    }

    /** Notification messages switch. */
    public static boolean isPrimarySwitchOn(Context context, String packageName) {
        return preferences(context).getBoolean(key(packageName, "notificationSwitch"), true);
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        preferences(context).edit().putBoolean(key(packageName, "notificationSwitch"), on).apply();
    }

    /** Pass-through messages switch. */
    public static boolean isSecondarySwitchOn(Context context, String packageName) {
        return preferences(context).getBoolean(key(packageName, "throughSwitch"), true);
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        preferences(context).edit().putBoolean(key(packageName, "throughSwitch"), on).apply();
    }

    public static void setAlias(Context context, String packageName, String alias) {
        preferences(context).edit().putString(key(packageName, "alias"), alias).apply();
    }

    public static int getNotifyIdByGroup(Context context, String packageName, String group) {
        return preferences(context).getInt(key(packageName, "group." + group), 0);
    }

    public static void setNotifyIdByGroup(Context context, String packageName, String group, int notifyId) {
        preferences(context).edit().putInt(key(packageName, "group." + group), notifyId).apply();
    }

    public static boolean removeNotifyIdByGroup(Context context, String packageName, String group) {
        return preferences(context).edit().remove(key(packageName, "group." + group)).commit();
    }
}

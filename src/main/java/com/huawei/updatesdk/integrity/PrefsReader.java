/*
 * Reads a named value through a class and a static method looked up by reflection on every call,
 * returning the caller's default whenever the lookup or the call fails. The string, int and
 * default-taking forms all go through get.
 */
package com.huawei.updatesdk.integrity;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.Method;

// Reads device properties, falling back to the given default.
public final class PrefsReader {
    private PrefsReader() {
    }

    public static String get(String key, String def) {
        try {
            // invoke passes a null receiver, so the target method must be static and take two
            // String arguments. Nothing is cached, so the lookup repeats on each call.
            Method method = Class.forName(StringDecryptor._se_v1("").intern()).getMethod(StringDecryptor._se_v1("").intern(), String.class, String.class);
            return (String) method.invoke(null, key, def);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return def;
        }
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static int getInt(String key, int def) {
        try {
            // An empty default is passed so a missing value reaches parseInt as "" and falls back
            // to def. For example, " 42 " is trimmed and parses to 42.
            return Integer.parseInt(get(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

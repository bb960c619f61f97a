/*
 * Resolves resource ids by name and type in the package of the context that setContext stores in a
 * static field; until that field is set, every lookup gives 0 and getString gives an empty string.
 */
package com.huawei.hms.utils;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * Looks up the SDK's resources by name in the app's package: 0 or "" when there is none.
 */
public class ResourceLoaderUtil {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    private static int getIdentifier(String name, String type) {
        if (context == null) {
            return 0;
        }
        // Android's getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name) {
        return getIdentifier(name, StringDecryptor._se_v1("").intern());
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, StringDecryptor._se_v1("").intern());
    }

    public static int getIdId(String name) {
        return getIdentifier(name, StringDecryptor._se_v1("").intern());
    }

    public static String getString(String name) {
        int id = getStringId(name);
        // A nonzero id means getIdentifier found a non-null context, so context is dereferenced
        // here only when it is set.
        return id == 0 ? "" : context.getResources().getString(id);
    }
}

/*
 * Resolves resource ids by name and type within the app's own package. The Resources object and
 * package name come from the first context passed in and are cached in static fields. Later calls
 * reuse them whatever context they receive.
 */
package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.a.a.a;

public final class ResourceUtils {
    private static Resources resources;
    private static String packageName;

    public static int getResourceId(Context context, String name) {
        return getResourceIdOfType(context, name, StringDecryptor._se_v1("").intern());
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceIdOfType(context, name, StringDecryptor._se_v1("").intern());
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceIdOfType(context, name, StringDecryptor._se_v1("").intern());
    }

    public static String getStringByName(Context context, String name) {
        // An unknown name resolves to id 0, which makes getString throw NotFoundException, and
        // that case returns an empty string.
        int id = getResourceIdOfType(context, name, StringDecryptor._se_v1("").intern());
        try {
            return context.getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            StringBuilder message = new StringBuilder();
            message.append(StringDecryptor._se_v1("").intern());
            message.append(name);
            a.a(StringDecryptor._se_v1("").intern(), message.toString());
            return "";
        }
    }

    private static int getResourceIdOfType(Context context, String name, String type) {
        if (resources == null) {
            resources = context.getResources();
        }
        // getIdentifier returns 0 when no resource of that name and type exists. getResourceId,
        // getDrawableId and getLayoutId pass that 0 to their callers unchanged.
        return resources.getIdentifier(name, type, getPackageName(context));
    }

    private static String getPackageName(Context ctx) {
        if (packageName == null) {
            packageName = ctx.getPackageName();
        }

        return packageName;
    }
}

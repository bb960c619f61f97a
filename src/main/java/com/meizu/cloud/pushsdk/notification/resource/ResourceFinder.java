/*
 * Looks up Android resource IDs by name and type at run time, in the calling app's own package.
 * One shared instance is built on the first getInstance call and keeps the AssetManager of that
 * first context.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceFinder {
    private static ResourceFinder instance = null;
    private AssetManager assets;

    private ResourceFinder(Context context) {
        initAssets(context);
    }

    public static ResourceFinder getInstance(Context context) {
        if (instance == null) {
            // Only the context from the first call builds the instance; contexts passed later do
            // not replace it.
            instance = new ResourceFinder(context);
        }
        return instance;
    }

    private void initAssets(Context context) {
        assets = context.getAssets();
    }

    /**
     * 动态获取资源ID
     * @param resourceName
     * @param typeName
     * @return resourceId
     */
    public int findIdentifier(Context context, final String resourceName, final String typeName) {
    	DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + typeName + StringDecryptor.decrypt("").intern() + resourceName);
    	ApplicationInfo app = context.getApplicationInfo();
		// The package comes from the given context's ApplicationInfo, so the lookup covers that
		// app's resources; getIdentifier returns 0 when nothing matches the name and type.
		return context.getResources().getIdentifier(resourceName, typeName, app.packageName);
    }
}

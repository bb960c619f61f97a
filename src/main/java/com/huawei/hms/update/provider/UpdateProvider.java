package com.huawei.hms.update.provider;

import android.content.Context;

import com.huawei.hms.availableupdate.CacheFileResolver;

import java.io.File;

/**
 * Where the downloaded update packages lie: the app's cache directory.
 */
public class UpdateProvider {
    public static File getLocalFile(Context context, String name) {
        CacheFileResolver resolver = new CacheFileResolver();
        resolver.setContext(context);
        return resolver.resolveCacheFile(name);
    }
}

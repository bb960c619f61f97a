package com.huawei.hms.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hms.availableupdate.CacheFileResolver;

import java.io.File;

/**
 * Provider of the downloaded update packages, which lie in the app's cache directory.
 */
public class UpdateProvider extends ContentProvider {
    public static File getLocalFile(Context context, String name) {
        CacheFileResolver resolver = new CacheFileResolver();
        resolver.setContext(context);
        return resolver.resolveCacheFile(name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

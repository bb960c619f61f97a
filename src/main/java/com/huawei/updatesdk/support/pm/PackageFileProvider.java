/*
 * Content provider that hands files to the system installer by path. It also stores the
 * application Context in ContextHolder when the provider is created. uriFor builds a URI from a
 * fixed scheme, the package name plus a fixed suffix as authority, and the file's path. openFile
 * turns that path straight back into a File and opens it read-only. Query, insert, delete and
 * update change nothing.
 */
package com.huawei.updatesdk.support.pm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.support.app.context.ContextHolder;

import java.io.File;
import java.io.FileNotFoundException;

// Lends a downloaded file to the system installer, read-only and to granted callers only.
public class PackageFileProvider extends ContentProvider {
    /**
     * Package-private helper for PackageInstallerActivity. The file path becomes the URI path
     * unchanged, so openFile can recover the File from uri.getPath() alone.
     */
    static Uri uriFor(Context context, File file) {
        return new Uri.Builder().scheme(StringDecryptor.decrypt("").intern()).authority(context.getPackageName() + StringDecryptor.decrypt("").intern())
                .path(file.getPath()).build();
    }

    @Override
    public boolean onCreate() {
        // created at the app's start: the SDK's Context
        ContextHolder.getInstance().setContext(getContext());
        // Returning true tells the system the provider loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored and every open is read-only. A missing file throws
        // FileNotFoundException back to the caller.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same fixed type string, whatever the file.
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Row access is not supported: query returns no cursor, insert returns no URI, and delete
        // and update report 0 rows.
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

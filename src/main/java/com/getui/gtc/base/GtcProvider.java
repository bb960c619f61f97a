/*
 * Keeps one static application context for the SDK, set either by Android's call to onCreate or by
 * setContext. The query, insert, update, delete and getType methods hold no data and return null
 * or 0.
 */
package com.getui.gtc.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * Holds the application context for the SDK. Android creates it from the manifest in the main process;
 * other processes set the context by hand.
 */
public class GtcProvider extends ContentProvider {
    private static Context context;

    /**
     * Null until onCreate or setContext has run.
     */
    public static Context context() {
        return context;
    }

    /**
     * A null argument leaves the stored context unchanged. Otherwise the application context is
     * kept when the platform returns one, falling back to the given context.
     */
    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        setContext(getContext());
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

/*
 * Reads one encrypted blob from an app SQLite database and returns it decrypted as text, or null
 * when anything is missing or fails. queryCache checks that the database file exists, reuses one
 * static DbHelper, queries a single column with one selection argument, decrypts the first row's
 * blob and closes cursor and database in finally. DbHelper's onCreate and onUpgrade do nothing, so
 * it only opens a database at version 5 that already holds its tables.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.util.crypto.CipherEngine;
import com.getui.gtc.util.crypto.CipherUtil;
import com.getui.gtc.util.log.InternalLog;

public final class DbCache {

    public static String queryCache(Context context) {
        // Checking the file first matters because getReadableDatabase would otherwise create an
        // empty database at that path.
        if (context.getDatabasePath(StringDecryptor.decrypt("").intern()).exists()) {

            // The helper is built once and kept in the static field, holding the context from the
            // first call.
            if (dbHelper == null) {
                dbHelper = new DbHelper(context);
            }

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.query(StringDecryptor.decrypt("").intern(), new String[]{StringDecryptor.decrypt("").intern()}, StringDecryptor.decrypt("").intern(), new String[]{StringDecryptor.decrypt("").intern()}, null, null, null);
                // Only the first matching row is read; no row or a null blob falls through to
                // return null.
                if (cursor != null && cursor.moveToNext()) {
                    byte[] text = cursor.getBlob(0);
                    if (text != null) {
                        // The stored blob is encrypted with a key derived from the package name
                        return new String(CipherEngine.decrypt(text, CipherUtil.deriveKey(context.getPackageName())));
                    }

                }
            } catch (Exception e) {
                // Any failure, including a missing table or a failed decryption, is logged and
                // ends in null.
                InternalLog.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return null;
    }

    public static final class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            // The empty onCreate and onUpgrade leave a database created or upgraded here without
            // tables, so the query then throws and is caught.
            super(context, StringDecryptor.decrypt("").intern(), null, 5);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static DbHelper dbHelper;
}

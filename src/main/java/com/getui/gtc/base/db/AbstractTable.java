/*
 * Base for a table: subclasses give its name, create statement and optional cache loading, and
 * reads and writes go through the owning db's shared helper.
 */
package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.getui.gtc.util.log.InternalLog;

/**
 * A table of an {@link AbstractDb}.
 */
public abstract class AbstractTable {
    /**
     * Set by AbstractDb.addTable; every database method here throws NullPointerException before
     * that.
     */
    AbstractDb db;

    public abstract String getTableName();

    public abstract String createSql();

    public void initCache() {
    }

    public SQLiteDatabase getReadableDatabase() {
        return db.helper().getReadableDatabase();
    }

    /** Inserts or replaces a row; -1 on error. */
    public long replace(String nullColumnHack, ContentValues values) {
        try {
            return db.helper().getWritableDatabase().replace(getTableName(), nullColumnHack, values);
        } catch (Throwable e) {
            InternalLog.logError(e);
            return -1;
        }
    }

    /**
     * Unlike replace, errors here are not caught and reach the caller.
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }
}

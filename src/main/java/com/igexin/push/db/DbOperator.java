/*
 * Wraps a database so that delete, query and update take an array of column names and an array of
 * matching values and build the selection from them. The values must line up one to one with the
 * columns.
 */
package com.igexin.push.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecryptor;

/** Table access by column equality: each column given is matched with {@code column=?}. */
public final class DbOperator {
    private final SQLiteDatabase db;

    public DbOperator(SQLiteDatabase db) {
        this.db = db;
    }

    private static String where(String[] columns) {
        // With no columns the selection is null, which Android's SQLite API treats as matching
        // every row: an empty array deletes or updates the whole table.
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            // The separator goes only between clauses, so two columns give the first clause, the
            // separator, then the second clause.
            if (sb.length() > 0) {
                sb.append(StringDecryptor.decrypt("").intern());
            }
            sb.append(column).append(StringDecryptor.decrypt("").intern());
        }
        return sb.toString();
    }

    public int delete(String table, String[] columns, String[] args) {
        return db.delete(table, where(columns), args);
    }

    public Cursor query(String table, String[] columns, String[] args, String orderBy) {
        // A null projection returns every column of the table.
        return db.query(table, null, where(columns), args, null, null, orderBy);
    }

    public int update(String table, ContentValues values, String[] columns, String[] args) {
        return db.update(table, values, where(columns), args);
    }
}

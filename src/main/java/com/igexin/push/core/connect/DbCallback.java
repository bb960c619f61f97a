package com.igexin.push.core.connect;

import android.database.sqlite.SQLiteDatabase;

/** A store that loads itself when the push database opens. */
public interface DbCallback {
    void restoreFromDatabase(SQLiteDatabase db);

    void saveToDatabase(SQLiteDatabase db);

    void release();
}

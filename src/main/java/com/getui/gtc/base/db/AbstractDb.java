/*
 * Groups tables under one SQLite database. addTable links each table back to this db, and helper()
 * lazily builds a single SQLiteOpenHelper whose onCreate runs every registered table's create
 * statement. open() forces the database open before letting each table load its cache.
 */
package com.getui.gtc.base.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.util.log.InternalLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A database of the SDK: creates its registered tables and lets each load its cache once it is open.
 */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    /**
     * Tables must be added before the database file is first created, since onCreate runs only
     * then.
     */
    public final AbstractDb addTable(AbstractTable table) {
        table.db = this;
        tables.add(table);
        return this;
    }

    final synchronized SQLiteOpenHelper helper() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(GtcProvider.context(), getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (AbstractTable table : tables) {
                        db.execSQL(table.createSql());
                    }
                }

                // A version bump changes no table here.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }

    /** Opens the database and has each table load its cache. */
    public final void open() {
        try {
            helper().getWritableDatabase();
        } catch (Throwable e) {
            // A failed open is only logged; initCache still runs for every table afterwards.
            InternalLog.logError(e);
        }
        for (AbstractTable table : tables) {
            table.initCache();
        }
    }
}

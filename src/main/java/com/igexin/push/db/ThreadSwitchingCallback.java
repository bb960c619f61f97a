package com.igexin.push.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import com.igexin.alarm.task.Task;
import com.igexin.push.core.IdManager;

/** A database write of one row's values, run on the task engine's thread. */
public abstract class ThreadSwitchingCallback extends Task {
    public SQLiteDatabase db;
    public final ContentValues values;

    public ThreadSwitchingCallback(ContentValues values) {
        this.values = values;
    }

    public abstract void run();

    @Override
    public void execute() {
        db = IdManager.Holder.getInstance().db;
        run();
    }
}

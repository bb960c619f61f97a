package com.igexin.push.task;

import android.database.sqlite.SQLiteDatabase;
import com.igexin.alarm.task.Task;
import com.igexin.push.core.IdManager;

/** A write to the push database, run by the task engine. */
public abstract class PushTask extends Task {
    public SQLiteDatabase db;

    public abstract void doTask();

    @Override
    public void execute() {
        db = IdManager.Holder.getInstance().db;
        doTask();
    }
}

package com.igexin.push.task;

import com.igexin.alarm.task.Task;

/** A background job of the push core. */
public abstract class BaseTask extends Task {
    public void runTask() {
    }

    @Override
    public void execute() {
        runTask();
    }
}

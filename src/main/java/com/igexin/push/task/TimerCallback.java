package com.igexin.push.task;

import com.igexin.alarm.task.Task;

/** A job run once by the task engine. */
public abstract class TimerCallback extends Task {
    public abstract void run();

    @Override
    public void execute() {
        run();
    }
}

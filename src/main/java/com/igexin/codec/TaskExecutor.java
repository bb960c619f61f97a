package com.igexin.codec;

import com.igexin.alarm.task.AlarmTaskScheduler;

/** The one task scheduler of the process. */
public final class TaskExecutor extends AlarmTaskScheduler {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }
}

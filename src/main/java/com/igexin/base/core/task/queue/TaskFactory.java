package com.igexin.base.core.task.queue;

import com.igexin.alarm.task.Task;

/** Makes the task that serves a server address. */
public interface TaskFactory {
    byte getPriority(Task task);

    Task create(Object url, Object node);

    boolean accepts(Task task);
}

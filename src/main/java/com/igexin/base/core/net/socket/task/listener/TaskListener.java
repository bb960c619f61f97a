package com.igexin.base.core.net.socket.task.listener;

import com.igexin.alarm.task.Task;

/** Hears the socket writer: each task it sends, and how it ends. */
public interface TaskListener {
    void onIdle();

    void onError(Exception e);

    void onTask(Task task);
}

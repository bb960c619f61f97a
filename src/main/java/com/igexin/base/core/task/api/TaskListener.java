package com.igexin.base.core.task.api;

/** A consumer of the items that the task engine delivers. */
public interface TaskListener {
    long getKey();

    boolean accept(QueueItem item);
}

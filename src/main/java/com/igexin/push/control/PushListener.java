package com.igexin.push.control;

import com.igexin.base.core.task.api.QueueItem;
import com.igexin.base.core.task.api.TaskListener;

/** A listener of the task engine that takes each delivered item as an event. */
public interface PushListener extends TaskListener {
    boolean onEvent(Object event);

    @Override
    default long getKey() {
        return 0L;
    }

    @Override
    default boolean accept(QueueItem item) {
        return onEvent(item);
    }
}

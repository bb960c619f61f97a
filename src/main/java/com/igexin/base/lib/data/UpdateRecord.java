package com.igexin.base.lib.data;

import com.igexin.base.core.task.api.QueueItem;

/** A record that travels through the task engine to its listeners: its state is its type. */
public abstract class UpdateRecord implements QueueItem {
    private volatile boolean queued;

    public abstract int getType();

    public void clear() {
    }

    @Override
    public int getState() {
        return getType();
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    @Override
    public long getListenerKey() {
        return 0L;
    }
}

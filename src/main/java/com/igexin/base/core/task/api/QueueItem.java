package com.igexin.base.core.task.api;

/** An item that the task engine hands to its listeners: a task (state below 0) or a message (state 0 and up). */
public interface QueueItem {
    int getState();

    boolean isCancelled();

    void setQueued(boolean queued);

    /** The key of the listener that takes this item; 0 lets any listener take it. */
    long getListenerKey();
}

package com.igexin.alarm.task;

import com.igexin.base.core.task.api.QueueItem;
import com.igexin.base.core.task.api.TaskAction;
import com.igexin.base.core.task.api.TaskCallback;
import java.util.concurrent.TimeUnit;

/** A unit of work for the {@link AlarmTaskScheduler}: run once when due, or again every period while repeating. */
public abstract class Task implements QueueItem {
    public static AlarmTaskScheduler scheduler;

    /** What a task waiting for a reply does when the reply or its timeout comes. */
    public interface Policy {
        boolean isDue(long now, Task task);

        void onExecuted();

        long delayUntil(long now, Task task);
    }

    public int workerId;
    public int priority;
    public int level;
    public int delaySeconds;
    /** Due time in milliseconds. */
    public long period;
    public long interval;
    public long sequenceNumber;
    public long enqueuedAt;
    public volatile boolean failed;
    public volatile boolean stopped;
    public boolean repeating;
    public volatile boolean completed;
    public volatile boolean expired;
    public boolean queued;
    public Exception failure;
    public Object payload;
    public Object owner;
    public TaskCallback callback;
    public TaskAction action;
    public int actionState;
    public byte state;
    public Policy policy;

    public Task() {
    }

    public Task(int workerId) {
        this.workerId = workerId;
    }

    public void execute() {
    }

    public void prepare() {
    }

    /** Ends a run: a repeating task becomes due again one interval later, another is done. */
    public void complete() {
        if (repeating && interval > 0L) {
            period = System.currentTimeMillis() + interval;
        } else {
            completed = true;
        }
    }

    public void cleanup() {
    }

    /** A failed task is done: it goes to the listeners and does not run again. */
    public void onFail() {
        completed = true;
    }

    public void release() {
    }

    public boolean needsWorker() {
        return false;
    }

    public void setState(byte state) {
        this.state = state;
    }

    /** Makes the task due after the delay; a repeating task keeps it as its interval. */
    public void setDelay(long delay, TimeUnit unit) {
        long millis = unit.toMillis(delay);
        interval = millis;
        period = System.currentTimeMillis() + millis;
    }

    public void bindAction(int initialState, TaskAction action) {
        this.actionState = initialState;
        this.action = action;
    }

    @Override
    public int getState() {
        return Integer.MIN_VALUE + 1;
    }

    @Override
    public boolean isCancelled() {
        return stopped;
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

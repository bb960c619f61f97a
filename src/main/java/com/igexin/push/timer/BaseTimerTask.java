package com.igexin.push.timer;

import com.igexin.alarm.task.Task;
import com.igexin.alarm.task.TaskQueue;
import com.igexin.codec.TaskExecutor;
import java.util.concurrent.TimeUnit;

/** A delayed job of the task engine; a recurring one runs again after its interval until cancelled. */
public abstract class BaseTimerTask extends Task {
    public boolean recurring;
    public volatile boolean cancelled;
    private boolean inRun;

    public BaseTimerTask(long delayMillis, byte type) {
        setDelay(delayMillis, TimeUnit.MILLISECONDS);
        setState(type);
    }

    public abstract int getTaskId();

    public abstract void run();

    public void onRestart() {
    }

    public void onCancel() {
    }

    @Override
    public final void execute() {
        inRun = true;
        try {
            run();
        } finally {
            inRun = false;
        }
    }

    @Override
    public void complete() {
        long now = System.currentTimeMillis();
        if (!recurring || cancelled) {
            completed = true;
        } else if (period <= now) {
            period = now + interval;
        }
    }

    /** Makes the task due after the delay, queueing it again when it is not running. */
    public void scheduleAfter(long delay, TimeUnit unit) {
        setDelay(delay, unit);
        if (!inRun) {
            TaskQueue<Task> queue = TaskExecutor.getInstance().taskQueue;
            queue.remove(this);
            cancelled = false;
            stopped = false;
            completed = false;
            queue.add(this);
        }
    }

    public void cancel() {
        cancelled = true;
        stopped = true;
        TaskExecutor.getInstance().taskQueue.remove(this);
        onCancel();
    }
}

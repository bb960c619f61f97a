package com.igexin.net.socket.task;

import com.igexin.alarm.task.Task;
import com.igexin.codec.FilterNode;

/** A socket task (connect, read or write) that runs its body once on a pool thread, then reports through {@link #complete()}. */
public abstract class Worker extends Task {
    public enum State { READY, RUNNING, SUCCEEDED, FAILED, CANCELLED, STOPPED }

    public volatile boolean running = true;
    public volatile boolean finished;
    public volatile State state = State.READY;
    public String error;
    public final int type;
    public final FilterNode node;

    public Worker(int type, FilterNode node) {
        this.type = type;
        this.node = node;
    }

    public abstract int getType();

    /** The body. */
    public void run() {
    }

    @Override
    public final void execute() {
        run();
    }

    /** Ends the work, also after a failure; subclasses report to their callback after calling this. */
    @Override
    public void complete() {
        super.complete();
        finished = true;
    }

    @Override
    public void onFail() {
        super.onFail();
        state = State.FAILED;
        if (error == null && failure != null) {
            error = failure.toString();
        }
        complete();
    }

    public void stop() {
        running = false;
        state = State.STOPPED;
    }

    public boolean isStopped() {
        return state == State.STOPPED || state == State.CANCELLED;
    }

    public void cancel() {
        stop();
    }

    @Override
    public boolean needsWorker() {
        return true;
    }
}

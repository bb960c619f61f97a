package com.vivo.push;

import android.content.Context;

/** A task that acts on one command; whoever starts it sets its context first. */
public abstract class PushTask implements Runnable {
    public Context context;
    private final PushCommand command;

    public PushTask(PushCommand command) {
        this.command = command;
    }

    public abstract void execute(PushCommand command);

    @Override
    public final void run() {
        execute(this.command);
    }
}

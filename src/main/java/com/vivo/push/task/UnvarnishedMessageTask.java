/*
 * Stores the pass-through task and one message when constructed, and on run hands that message to
 * the task's callback together with the task's context.
 */
package com.vivo.push.task;

import com.vivo.push.model.UnvarnishedMessage;

/** Hands a pass-through message to the app. */
final class UnvarnishedMessageTask implements Runnable {
    private final PassThroughTask task;
    private final UnvarnishedMessage message;

    UnvarnishedMessageTask(PassThroughTask task, UnvarnishedMessage message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        this.task.callback.onMessage(this.task.context, this.message);
    }
}

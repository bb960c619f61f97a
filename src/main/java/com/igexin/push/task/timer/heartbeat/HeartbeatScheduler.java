/*
 * Eager singleton whose reset makes the shared StartTimerTask schedule its next run; TimerManager
 * restarts that same instance.
 */
package com.igexin.push.task.timer.heartbeat;

import com.igexin.push.timer.StartTimerTask;

/** The keep-alive heartbeat's timing. */
public final class HeartbeatScheduler {
    private static final HeartbeatScheduler INSTANCE = new HeartbeatScheduler();

    private HeartbeatScheduler() {
    }

    public static HeartbeatScheduler getInstance() {
        return INSTANCE;
    }

    /** Starts the heartbeat interval over. */
    public void reset() {
        StartTimerTask.getInstance().scheduleNext();
    }
}

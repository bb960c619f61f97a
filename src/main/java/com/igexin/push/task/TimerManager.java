/*
 * Eager singleton that restarts the keep-alive timer by calling onRestart on the shared
 * StartTimerTask instance.
 */
package com.igexin.push.task;

import com.igexin.push.timer.StartTimerTask;

/** Owns the keep-alive timer. */
public final class TimerManager {
    private static final TimerManager INSTANCE = new TimerManager();

    private TimerManager() {
    }

    public static TimerManager getInstance() {
        return INSTANCE;
    }

    public void restartTimer() {
        StartTimerTask.getInstance().onRestart();
    }
}

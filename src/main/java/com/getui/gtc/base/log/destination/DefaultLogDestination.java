/*
 * Passes each line straight to logcat at its priority and tag, without formatting or filtering.
 */
package com.getui.gtc.base.log.destination;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/**
 * Writes log lines to logcat.
 */
public final class DefaultLogDestination implements ILogDestination {
    @Override
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}

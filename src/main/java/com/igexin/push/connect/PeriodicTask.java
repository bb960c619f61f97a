/*
 * A singleton recurring timer task. Each time it fires while the network is up, it asks XfrManager
 * to refresh its address list; otherwise it only logs. cancelTask stops it by clearing recurring
 * and setting stopped.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.timer.BaseTimerTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PeriodicTask extends BaseTimerTask {
    private static PeriodicTask instance;
    private boolean stopped;

    private static final String tag = StringDecryptor.decrypt("").intern() + PeriodicTask.class.getName();
    public static final AtomicBoolean running = new AtomicBoolean(false);

    private PeriodicTask() {
        super(10L, (byte)0);
        recurring = true;
    }

    private void scheduleAfter(long duration) {
        scheduleAfter(duration, TimeUnit.MILLISECONDS);
    }

    public static synchronized PeriodicTask getInstance() {
        if(instance == null) {
            instance = new PeriodicTask();
        }

        return instance;
    }

    @Override
    public final void run() {
        long interval = XfrConfig.checkInterval;
        // The next run is requested before any check, so it is booked whichever branch follows.
        scheduleAfter(interval, TimeUnit.MILLISECONDS);

        if(stopped) {
            LogHelper.log(tag + StringDecryptor.decrypt("").intern());

            return;
        }

        String msg = tag + StringDecryptor.decrypt("").intern();
        // interval / 1000 turns ms into whole seconds, so 90500 is logged as 90.
        LogHelper.log(msg + interval / 1000 + StringDecryptor.decrypt("").intern());

        // The global flag is refreshed on every run, so other code reading
        // PushConfig.networkConnected sees the latest check.
        PushConfig.networkConnected = EnvironmentChecker.isNetworkConnected();

        if(PushConfig.networkConnected) {
            XfrManager manager = XfrManager.getInstance();
            manager.reset();

            return;
        }

        LogHelper.log(msg + interval / 1000 + StringDecryptor.decrypt("").intern());
    }

    @Override
    public final int getTaskId() {
        return 20150607;
    }

    public final void cancelTask() {
        recurring = false;
        stopped = true;

        cancel();
    }
}

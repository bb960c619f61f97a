package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.sender.ClientRuntime;
import com.igexin.push.sender.IntervalProvider;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTimerTask extends BaseTimerTask {
    public static final long POLL_INTERVAL = 604800000L;
    public static final int TASK_ID = 20160629;
    private static final String TAG = "PollingTimerTask";
    private long pollInterval = ServerConfig.pollInterval;
    private AtomicBoolean scheduled = new AtomicBoolean(false);

    @Override
    public final int getTaskId() {
        return TASK_ID;
    }

    private void scheduleDelay(long delay) {
        scheduleAfter(delay, TimeUnit.MILLISECONDS);
    }

    public final void scheduleWeekly() {
        scheduleAfter(POLL_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public PollingTimerTask() {
        super(POLL_INTERVAL, (byte) 0);
        recurring = true;
    }

    private static PollingTimerTask getInstance() {
        return PollingTaskHolder.get();
    }

    @Override
    public final void run() {
        scheduleAfter(pollInterval, TimeUnit.MILLISECONDS);
        boolean inQuietHours = EnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        if (!PushConfig.platformOk && PushConfig.networkConnected && PushConfig.serviceEnabled && PushConfig.pushEnabled && !inQuietHours
                && EnvironmentChecker.isExpired()) {
            LogHelper.log(StringDecryptor.decrypt("").intern(), new Object[0]);
            ClientRuntime clientRuntime = ClientRuntime.SenderManagerHolder.getInstance();
            if (clientRuntime.active && clientRuntime.provider != null && !(clientRuntime.provider instanceof IntervalProvider)) {
                clientRuntime.provider = new IntervalProvider();
            }
            PushConfig.reconnectDelay = 100;
            ConnectivityTask.getInstance().schedule(PushConfig.reconnectDelay);
        }
    }

    public final void start() {
        if (!scheduled.get()) {
            TaskExecutor.getInstance().runOrSubmit(this, false, true);
            scheduled.set(true);
        }
        scheduleDelay(pollInterval);
    }

    public static final class PollingTaskHolder {
        private static final PollingTimerTask INSTANCE = new PollingTimerTask();

        private PollingTaskHolder() {
        }

        public static PollingTimerTask get() {
            return INSTANCE;
        }
    }
}

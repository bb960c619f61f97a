package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.state.PushDispatcher;

import java.util.concurrent.TimeUnit;

public final class StartTimerTask extends BaseTimerTask {
    public static final int TASK_ID = -2147483642;

    private static final String TAG = "";
    private static StartTimerTask instance;

    private static void reset() {
    }

    public static StartTimerTask getInstance() {
        if (instance == null) {
            instance = new StartTimerTask();
        }
        return instance;
    }

    public StartTimerTask() {
        super(PushContext.getInstance().getStartInterval(), (byte) 0);
        recurring = true;
    }

    @Override
    public final int getTaskId() {
        return TASK_ID;
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (!cancelled) {
            scheduleNext();
        }
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void run() {
        PushDispatcher.getInstance();
        PushDispatcher.initTasks();
        PushConfig.lastStartTime = System.currentTimeMillis();
        if (PushConfig.platformOk) {
            System.currentTimeMillis();
            LogHelper.log(StringDecryptor.decrypt("").intern(), new Object[0]);
            PushDispatcher.getInstance();
            PushDispatcher.sendHeartbeat();
            return;
        }
        LogHelper.log(StringDecryptor.decrypt("").intern(), new Object[0]);
        scheduleNext();
    }

    public final void scheduleNext() {
        scheduleAfter(PushContext.getInstance().getStartInterval(), TimeUnit.MILLISECONDS);
    }
}

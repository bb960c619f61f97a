package com.igexin.push.timer;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.core.NetworkReconnector;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.connect.SettingsStore;
import com.igexin.push.core.state.PushDispatcher;

import java.util.concurrent.TimeUnit;

public final class ConnectivityTask extends BaseTimerTask {
    public static final int TASK_ID = -2147483641;
    private static final String TAG = "";

    private static ConnectivityTask instance;

    private long lastRunTime;
    public long lastElapsedTime;

    private void setLastElapsed(long elapsed) {
        lastElapsedTime = elapsed;
    }

    public static synchronized ConnectivityTask getInstance() {
        if (instance == null) {
            instance = new ConnectivityTask();
        }
        return instance;
    }

    private ConnectivityTask() {
        super(1200000L, (byte) 0);
        recurring = true;
        lastRunTime = System.currentTimeMillis();
        lastElapsedTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final int getTaskId() {
        return TASK_ID;
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onCancel() {
    }

    private void reschedule() {
        schedule(PushConfig.reconnectDelay);
    }

    public final void schedule(long delay) {
        LogHelper.log(StringDecryptor.decrypt("").intern() + delay);
        scheduleAfter(delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void run() {

        PushDispatcher.getInstance();
        PushDispatcher.initTasks();
        boolean inQuietHours = EnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean isExpired = EnvironmentChecker.isExpired();
        PushConfig.networkConnected = EnvironmentChecker.isNetworkConnected();
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt("").intern());
        sb.append(PushConfig.networkConnected);
        sb.append(StringDecryptor.decrypt("").intern());
        sb.append(PushConfig.platformOk);
        sb.append(StringDecryptor.decrypt("").intern());
        sb.append(PushConfig.serviceEnabled);
        sb.append(StringDecryptor.decrypt("").intern());
        sb.append(PushConfig.pushEnabled);
        sb.append(StringDecryptor.decrypt("").intern());
        sb.append(inQuietHours);
        sb.append(StringDecryptor.decrypt("").intern());
        sb.append(isExpired);
        LogHelper.log(sb.toString());
        if (!PushConfig.networkConnected || !PushConfig.serviceEnabled || !PushConfig.pushEnabled || PushConfig.platformOk || inQuietHours || !isExpired) {
            LogHelper.log(StringDecryptor.decrypt("").intern(), new Object[0]);
            scheduleAfter(1200000L, TimeUnit.MILLISECONDS);
            return;
        }
        if (!EnvironmentChecker.isPastReferenceTime() && TextUtils.isEmpty(PushConfig.clientId)) {
            scheduleAfter(900000L, TimeUnit.MILLISECONDS);
            LogHelper.log(StringDecryptor.decrypt("").intern(), new Object[0]);
            return;
        }
        LogHelper.log(StringDecryptor.decrypt("").intern(), new Object[0]);
        if (System.currentTimeMillis() - lastRunTime < 2500) {
            PushConfig.connectRetryCount++;
        }
        // Too many rapid runs in a short time: regenerate the device token and reset the identity
        if (PushConfig.connectRetryCount > 30 && Math.abs(SystemClock.elapsedRealtime() - lastElapsedTime) < 72000.0) {
            SettingsStore.getInstance();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(SettingsStore.LOG_PREFIX);
            sb2.append(StringDecryptor.decrypt("").intern());
            sb2.append(PushConfig.clientId);
            LogHelper.log(sb2.toString());
            PushConfig.deviceToken = null;
            SettingsStore.generateDeviceToken();
            SettingsStore.getInstance().updateDeviceToken(PushConfig.deviceToken);
            SettingsStore.getInstance().resetIdentity();
            PushConfig.connectRetryCount = 0;
            getInstance().lastElapsedTime = SystemClock.elapsedRealtime();
        }
        lastRunTime = System.currentTimeMillis();
        NetworkReconnector.getInstance();
        NetworkReconnector.reconnect();
        scheduleAfter(1800000L, TimeUnit.MILLISECONDS);
    }
}

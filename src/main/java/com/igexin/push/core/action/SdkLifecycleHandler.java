/*
 * Reacts to status messages from the push connection. process handles a StatusMessage only while
 * platformOk is false: it activates the selected transfer task, then starts the SDK on success or
 * reloads settings and reconnects on failure. startSdk resets connection tracking, initializes the
 * client once and marks the platform ready. It then registers the dispatcher, fetches a device id
 * if none is set, runs the daily BI upload, refresh and cleanup checks, saves settings, posts an
 * online message and queues feedback. Since startSdk sets platformOk, later status messages change
 * nothing here until that flag is cleared elsewhere.
 */
package com.igexin.push.core.action;

import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.assist.sdk.PushAssistant;
import com.igexin.codec.TaskExecutor;
import com.igexin.log.LogHelper;
import com.igexin.log.user.LogService;
import com.igexin.base.util.SettingsReader;
import com.igexin.push.check.PushFileStore;
import com.igexin.push.client.ConnectionRecord;
import com.igexin.push.client.ConnectionTracker;
import com.igexin.push.message.StatusMessage;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.connect.XfrManager;
import com.igexin.push.core.ClientManager;
import com.igexin.push.core.MessageCenter;
import com.igexin.push.core.NetworkReconnector;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.connect.SettingsStore;
import com.igexin.push.core.maintenance.CleanupManager;
import com.igexin.push.core.state.ActionBase;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.task.timer.heartbeat.HeartbeatScheduler;
import com.igexin.sdk.router.GTBoater;

public final class SdkLifecycleHandler extends ActionBase {

    private static final String EMPTY = "";

    private void startSdk() {
        LogService.getInstance().log(StringDecryptor.decrypt("").intern() + PushConfig.currentVersion);

        ConnectionTracker tracker = ConnectionTracker.Holder.getInstance();
        tracker.connectTime = System.currentTimeMillis();
        // connectTime is stamped every time, but a fresh record and the heartbeat and retry resets
        // happen only while tracking is on.
        if (tracker.tracking) {
            tracker.record = new ConnectionRecord();
            HeartbeatScheduler.getInstance().reset();
            tracker.retryCount = 0;
        }

        String version = PushConfig.currentVersion;
        LogHelper.log(StringDecryptor.decrypt("").intern() + PushConfig.currentVersion + StringDecryptor.decrypt("").intern());
        LogHelper.log(StringDecryptor.decrypt("").intern() + PushConfig.clientStarted);
        // clientStarted makes init run once, so repeated starts only reach the update call below.
        if (!PushConfig.clientStarted) {
            ClientManager.getInstance().init();
            PushConfig.clientStarted = true;
        }

        // Setting this flag makes process skip further status messages.
        PushConfig.platformOk = true;
        PushFileStore.recordStartTime(PushConfig.context);

        ClientManager.getInstance().update();
        PushDispatcher.getInstance();
        PushDispatcher.register();
        // A null or empty device id triggers a fetch through the dispatcher.
        if (TextUtils.isEmpty(PushConfig.deviceId)) {
            Object[] args = new Object[0];
            LogHelper.log(StringDecryptor.decrypt("").intern(), args);
            PushDispatcher.getInstance();
            PushDispatcher.fetchDeviceId();
        }

        scheduleBiUpload();

        refreshIfStale();

        cleanupIfDue();

        SettingsStore settingsStore = SettingsStore.getInstance();
        settingsStore.dispatchSaveAll();

        syncAppVersion();

        Message message = Message.obtain();
        message.what = PushConstants.MSG_ONLINE;
        message.obj = new Object();
        MessageCenter.Holder.getInstance().post(message);
        GTBoater.getInstance();

        scheduleFeedback();
    }

    private static void refreshIfStale() {
        // 距上次更新超过一天
        boolean dayPassed = System.currentTimeMillis() - PushConfig.lastUpdateTime - 24 * 60 * 60 * 1000 > 0;
        LogHelper.log(StringDecryptor.decrypt("").intern() + PushConfig.lastUpdateTime);
        boolean stateChanged = !SettingsReader.isEqual(PushConfig.currentState, PushConfig.savedState);
        boolean versionChanged = !PushConfig.currentVersion.equals(PushConfig.savedVersion);
        LogHelper.log(StringDecryptor.decrypt("").intern() + dayPassed + StringDecryptor.decrypt("").intern() + stateChanged + StringDecryptor.decrypt("").intern() + versionChanged);
        // Any one reason triggers a refresh. The first is more than 86,400,000 ms since
        // lastUpdateTime: a last update 90,000,000 ms ago leaves 3,600,000 > 0, while one exactly
        // 86,400,000 ms ago gives 0 and does not count.
        if (dayPassed || stateChanged || versionChanged) {
            PushDispatcher.getInstance().refreshConfig();
        }
    }

    private static void resetConnection() {
        LogService.getInstance().log(StringDecryptor.decrypt("").intern() + PushConfig.currentVersion + StringDecryptor.decrypt("").intern());
        Object[] args = new Object[0];
        LogHelper.log(StringDecryptor.decrypt("").intern(), args);
        // Settings are reloaded before the reconnect, and platformOk stays false, so the next
        // status message is processed again.
        SettingsStore.getInstance().reload();
        NetworkReconnector.getInstance();
        NetworkReconnector.reconnect();
    }

    private static void syncAppVersion() {
        // This runs after refreshIfStale, whose versionChanged check must still see the old saved
        // version.
        if (!PushConfig.currentVersion.equals(PushConfig.savedVersion)) {
            PushConfig.savedVersion = PushConfig.currentVersion;
        }
    }

    private static void cleanupIfDue() {
        try {
            // 距上次清理超过一天
            if (System.currentTimeMillis() - PushConfig.lastCleanupTime - 24 * 60 * 60 * 1000 > 0) {
                // A failing cleanup is swallowed so that startSdk continues with the remaining
                // steps.
                CleanupManager.getInstance().cleanup();
            }
        } catch (Exception e) {
        }
    }

    private void scheduleBiUpload() {
        // Uses >= where the refresh and cleanup checks use >, so exactly 24 hours already
        // qualifies, and the server flag biUploadEnabled must also be set; BiUploadTask stamps
        // lastBiUploadTime when it runs.
        if (System.currentTimeMillis() - PushConfig.lastBiUploadTime - 24 * 60 * 60 * 1000 >= 0 && ServerConfig.biUploadEnabled) {
            Object[] args = new Object[0];
            LogHelper.log(StringDecryptor.decrypt("").intern(), args);
            TaskExecutor.getInstance().runOrSubmit(new BiUploadTask(this), false, true);
        }
    }

    @Override
    public final boolean process(Object obj) {

        if (obj instanceof StatusMessage) {
            StatusMessage statusMessage = (StatusMessage) obj;

            // retryTime is cleared for every status message, including ones ignored because the
            // platform is already ok.
            PushConfig.retryTime = 0L;
            if (!PushConfig.platformOk) {
                // The selected transfer task is activated before either branch, whatever the
                // status.
                XfrManager.getInstance().selectTask().activate();
                if (statusMessage.success) {
                    startSdk();
                } else {
                    resetConnection();
                }
            }
        }
        // Always reports the object as handled, whatever its type.
        return true;
    }

    private void scheduleFeedback() {
        // Feedback is queued only while PushAssistant reports itself enabled.
        if (!PushAssistant.getInstance().isEnabled()) {
            return;
        }

        TaskExecutor.getInstance().runOrSubmit(new FeedbackTask(this), false, true);
    }

    @Override
    public final void setUp() {

    }

    @Override
    public final boolean isBlocking() {
        return false;
    }

    @Override
    public final void tearDown() {

    }
}

/*
 * Handles a sequence reply from the server. It clears the pending time and compares the received
 * sequence number with the local one. On a mismatch it marks the state unsynced and adopts the
 * server's values, either into PushConfig or only into the settings store. For every
 * SequenceMessage it then has the network reconnector build a batch message and queues it for
 * sending.
 */
package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.core.IdManager;
import com.igexin.push.core.NetworkReconnector;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.connect.SettingsStore;
import com.igexin.push.core.state.ActionBase;
import com.igexin.push.message.BatchMessage;
import com.igexin.push.message.SequenceMessage;

public final class PushResultAction extends ActionBase {
    private static final String TAG;

    public PushResultAction() {
    }

    @Override
    public final void setUp() {
    }

    @Override
    public final boolean process(Object param) {
        if (param instanceof SequenceMessage) {
            SequenceMessage pushMessage = (SequenceMessage) param;
            // Cleared for every sequence reply, whether or not the numbers match.
            PushConfig.pendingTime = 0;
            LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(pushMessage.seq).append(StringDecryptor._se_v1("").intern()).append(PushConfig.sequence).toString());
            LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(pushMessage.taskId).append(StringDecryptor._se_v1("").intern()).append(pushMessage.appId).toString());
            // Example: a local value of 5 and a received value of 7 take this branch. Equal
            // numbers go straight to the batch message.
            if (pushMessage.seq != PushConfig.sequence) {
                PushConfig.isSynced = false;
                StringBuilder builder = new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.sequence);
                // Both comparison logs share the same separator and suffix
                String separator = StringDecryptor._se_v1("").intern();
                StringBuilder seqBuilder = builder.append(separator).append(pushMessage.seq);
                String suffix = StringDecryptor._se_v1("").intern();
                LogHelper.log(seqBuilder.append(suffix).toString());
                LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.taskId).append(separator).append(pushMessage.taskId).append(suffix).toString());
                // Both ids must be non-empty, and TextUtils treats null as empty. If either is
                // missing, only setSequence stores the number, and PushConfig.sequence keeps its
                // old value.
                if (!TextUtils.isEmpty(pushMessage.taskId) && !TextUtils.isEmpty(pushMessage.appId)) {
                    SettingsStore settingsStore = SettingsStore.getInstance();
                    String taskId = pushMessage.taskId;
                    String appId = pushMessage.appId;
                    PushConfig.sequence = pushMessage.seq;
                    // An app id already held is kept, and the server's id only fills an empty
                    // value. The task id is always replaced.
                    if (TextUtils.isEmpty(PushConfig.appId)) {
                        PushConfig.appId = appId;
                    }
                    PushConfig.taskId = taskId;
                    settingsStore.syncAll();
                } else SettingsStore.getInstance().setSequence(pushMessage.seq);
                // Reset after any mismatch, in either branch.
                PushConfig.syncTime = 0;
            }
            LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.sequence).append(StringDecryptor._se_v1("").intern()).append(PushConfig.taskId).append(StringDecryptor._se_v1("").intern()).append(PushConfig.appId).toString());
            NetworkReconnector.getInstance();
            BatchMessage batchMessage = NetworkReconnector.buildBatchMessage();
            // The queue entry is keyed by a fixed prefix followed by the batch id.
            IdManager.Holder.getInstance().sendQueue.add(new StringBuilder(StringDecryptor._se_v1("").intern()).append(batchMessage.id).toString(), batchMessage, true);
        }
        return true;
    }

    @Override
    public final void tearDown() {
    }

    @Override
    public final boolean isBlocking() {
        return false;
    }

    static {
        TAG = "";
    }
}

/*
 * Marks the client ready once a connect reply with status 1 arrives. It logs the event, writes the
 * client id to the user log service, sets PushConfig.isReady and flushes the send queue. Other
 * statuses and message types are ignored.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.log.user.LogService;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.IdManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.state.ActionBase;
import com.igexin.push.message.ConnectMessage;

public final class ReadyAction extends ActionBase {
    private static final String TAG;

    public ReadyAction() {
    }

    @Override
    public final void setUp() {
    }

    @Override
    public final boolean process(Object param) {
        if (param instanceof ConnectMessage) {
            ConnectMessage connectMessage = (ConnectMessage) param;
            // Only status 1 counts as ready. Any other value leaves isReady and the queue as they
            // are.
            if (1 == connectMessage.status) {
                LogHelper.log(TAG + StringDecryptor._se_v1("").intern());
                LogService.getInstance().log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.clientId).toString());
                PushConfig.isReady = true;
                IdManager.Holder.getInstance().sendQueue.flush();
            }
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
        // Built once when the class loads, from the SDK prefix, and placed at the start of the
        // ready log line.
        TAG = SdkConfig.TAG_PREFIX + StringDecryptor._se_v1("").intern();
    }
}

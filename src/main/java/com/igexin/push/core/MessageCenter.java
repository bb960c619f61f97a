/*
 * A Handler on the main looper, created lazily through the Holder class. post only queues a
 * message. Of all message kinds, handleMessage reacts only to MSG_ONLINE, by logging the client
 * id; every other what value is ignored.
 */
package com.igexin.push.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.log.LogHelper;

/** Posts the core's notices to the main thread. */
public final class MessageCenter extends Handler {
    private MessageCenter() {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts.
        super(Looper.getMainLooper());
    }

    public static final class Holder {
        private static final MessageCenter INSTANCE = new MessageCenter();

        private Holder() {
        }

        public static MessageCenter getInstance() {
            return INSTANCE;
        }
    }

    public void post(Message message) {
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == PushConstants.MSG_ONLINE) {
            // The client id is read when the message is handled, not when it was posted.
            LogHelper.log(StringDecryptor._se_v1("").intern() + PushConfig.clientId);
        }
    }
}

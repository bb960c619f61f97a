/*
 * Delivers a plain string payload from an intent to the app's MessageHandler. canHandle accepts an
 * intent only when its action and push id both match fixed values, parseString reads the payload
 * as a string extra, and showNotification casts that payload back to String before forwarding it,
 * so the two must stay paired.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.action.AbstractIntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class PushMessageHandler extends AbstractIntentHandler {

    public PushMessageHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        return 16384;
    }

    @Override
    public void showNotification(Object msg, NotificationCallback callback) {
        // The cast relies on parseMessage having produced a String; any other object here fails
        // with ClassCastException.
        handleString((String) msg, callback);
    }

    public void handleString(String pushMessage, NotificationCallback callback) {
        // A null payload, as from an intent lacking the extra, or a missing handler makes this a
        // no-op.
        if (getHandler() != null && pushMessage != null) {
            getHandler().onMessage(getContext(), pushMessage);
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        // A null action fails the equals test and falls through to false.
        if (StringDecryptor._se_v1("").intern().equals(action)) {
            String pushId = getPushId(intent);

            if (StringDecryptor._se_v1("").intern().equals(pushId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseString(intent);
    }

    public String parseString(Intent intent) {
        return intent.getStringExtra(StringDecryptor._se_v1("").intern());
    }
}

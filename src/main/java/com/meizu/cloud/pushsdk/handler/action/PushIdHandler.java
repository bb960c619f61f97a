/*
 * Receives the push id delivered for this app. canHandle accepts an intent whose action equals a
 * first constant, or one whose action equals a second constant and that carries a non-empty string
 * extra. parseString reads the push id extra, stores it in PushPreferences under the app's own
 * package name and writes a status of 0. showNotification then passes that same string to the
 * MessageHandler's onPushIdReceived.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PushPreferences;

public class PushIdHandler extends AbstractIntentHandler {

    public PushIdHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        return 16;
    }

    @Override
    public void showNotification(Object message, NotificationCallback callback) {
        // The cast relies on parseMessage returning the String from parseString, so the two must
        // change together.
        deliverString((String) message, callback);
    }

    public void deliverString(final String string, NotificationCallback callback) {
        // With no handler, the id has still been saved by parseString, but no one is notified.
        if (getHandler() != null) {
            getHandler().onPushIdReceived(getContext(), string);
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        // The first action is accepted without further checks; only the second action must also
        // carry a non-empty extra.
        if (!StringDecryptor._se_v1("").intern().equals(action)) {
            action = intent.getAction();
            if (!StringDecryptor._se_v1("").intern().equals(action)) {
                return false;
            }
            if (TextUtils.isEmpty(intent.getStringExtra(StringDecryptor._se_v1("").intern()))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseString(intent);
    }

    public String parseString(Intent intent) {
        // A missing extra yields null, which is passed to setPushId unchanged.
        String pushId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        PushPreferences.setPushId(getContext(),pushId,getContext().getPackageName());
        // The status is set to 0 every time a new id is stored.
        PushPreferences.setPushIdStatus(getContext(),0,getContext().getPackageName());
        return pushId;
    }

}

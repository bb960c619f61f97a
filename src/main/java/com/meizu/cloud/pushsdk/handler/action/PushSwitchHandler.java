/*
 * Tells the MessageHandler that the push switch has changed. canHandle accepts a first action
 * outright, or a second action only when a string extra is empty or absent, the reverse of the
 * PushIdHandler test. parseSwitch reads a boolean extra and two string extras and logs them. It
 * yields FALSE only when the value is non-empty, the boolean is false and the push id is empty;
 * any other case clears the stored push id and yields TRUE. showNotification unboxes that result
 * into onPushSwitchChanged.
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

public class PushSwitchHandler extends AbstractIntentHandler {

    public PushSwitchHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        return 32;
    }

    public void handleSwitch(Boolean pushSwitch, NotificationCallback callback) {
        if (getHandler() != null) {
            // Unboxing would throw on null, but parseSwitch only ever returns Boolean.TRUE or
            // Boolean.FALSE.
            getHandler().onPushSwitchChanged(getContext(), pushSwitch.booleanValue());
        }
    }

    @Override
    public void showNotification(Object message, NotificationCallback callback) {
        handleSwitch((Boolean) message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        if (!StringDecryptor._se_v1("").intern().equals(action)) {
            action = intent.getAction();
            if (!StringDecryptor._se_v1("").intern().equals(action)) {
                return false;
            }
            // Note the negation: here a non-empty extra rejects the intent.
            if (!TextUtils.isEmpty(intent.getStringExtra(StringDecryptor._se_v1("").intern()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseSwitch(intent);
    }

    public Boolean parseSwitch(Intent intent) {
        // An absent boolean extra reads as false.
        boolean booleanExtra = intent.getBooleanExtra(StringDecryptor._se_v1("").intern(), false);
        String value = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String pushId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String message = StringDecryptor._se_v1("").intern() + booleanExtra + StringDecryptor._se_v1("").intern() + value
                + StringDecryptor._se_v1("").intern() + pushId;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), message);
        // Example: value "on", boolean false and push id null gives FALSE with preferences
        // untouched; the same input with boolean true skips this branch, clears the push id and
        // gives TRUE.
        if (!TextUtils.isEmpty(value) && !booleanExtra && TextUtils.isEmpty(pushId)) {
            return Boolean.FALSE;
        }
        // An empty string is written as this package's push id whenever the result is TRUE.
        PushPreferences.setPushId(getContext(),"",getContext().getPackageName());
        return Boolean.TRUE;
    }

}

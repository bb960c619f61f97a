/*
 * Turns a push-switch status intent into a PushSwitchStatus, persists its notification-message and
 * through-message switches, and forwards it to the MessageHandler. Unlike the other status
 * handlers, the switches are stored under the target package read from the intent rather than this
 * app's package name. canHandle gates on fixed action and push id values, parseStatus decodes and
 * persists, and showNotification casts back to PushSwitchStatus.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.action.AbstractIntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.PushPreferences;

public class SwitchStatusHandler extends AbstractIntentHandler {

    public SwitchStatusHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        return 256;
    }

    public void handleStatus(PushSwitchStatus pushSwitchStatus, NotificationCallback callback) {
        if (getHandler() != null && pushSwitchStatus != null) {
            getHandler().onPushSwitchStatus(getContext(), pushSwitchStatus);
        }
    }

    @Override
    public void showNotification(Object msg, NotificationCallback callback) {
        handleStatus((PushSwitchStatus) msg, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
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
        return parseStatus(intent);
    }

    public PushSwitchStatus parseStatus(Intent intent) {
        PushSwitchStatus pushSwitchStatus;
        // A non-empty string extra is parsed; otherwise the serializable extra is cast and may be
        // null.
        String message = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        if (!TextUtils.isEmpty(message)) {
            pushSwitchStatus = StatusParser.parsePushSwitchStatus(message);
        } else {
            pushSwitchStatus = (PushSwitchStatus) intent.getSerializableExtra(StringDecryptor._se_v1("").intern());
        }
        // A null status gives a null code and skips persistence, returning null.
        String code = pushSwitchStatus != null ? pushSwitchStatus.getCode() : null;
        if (StringDecryptor._se_v1("").intern().equals(code)) {
            // The target package comes from the intent, so the preferences written below may
            // belong to an app other than the one running this handler.
            String targetPackage = getTargetPackage(intent);
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecryptor._se_v1("").intern());
            sb.append(targetPackage);
            sb.append(StringDecryptor._se_v1("").intern());
            // Appending the status object puts its toString output into the log line.
            sb.append(pushSwitchStatus);
            DebugLogger.e(StringDecryptor._se_v1("").intern(), sb.toString());

            // Both switches are written together for the same package, so a matching code always
            // updates both.
            PushPreferences.setNotificationMessageSwitch(getContext(), targetPackage, pushSwitchStatus.isSwitchNotificationMessage());
            PushPreferences.setThroughMessageSwitch(getContext(), targetPackage, pushSwitchStatus.isSwitchThroughMessage());
        }

        return pushSwitchStatus;
    }
}

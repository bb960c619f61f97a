/*
 * Handles an intent saying that a push notification was clicked. canHandle accepts it only when
 * the target package passes checkPermission(0, ...), the action matches a fixed constant and the
 * push id equals a second constant. parseMessage turns the serialized MPushMessage extra into a
 * MessageV3. onBeforeHandle sends a click report and onAfterHandle a display report, both through
 * ReportUtil with the same message fields. showNotification forwards the message to the callback
 * and then to the MessageHandler.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.ReportUtil;

public class NotificationClickHandler extends NotificationHandler {

    public NotificationClickHandler(Context context, MessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getProcessorType() {
        // Processor type code for clicks; the other handlers here return 8, 16 and 32, so each
        // code is a distinct power of two.
        return 2;
    }

    @Override
    public void showNotification(final MessageV3 messageV3, NotificationCallback callback) {
        // With a null callback, neither the callback nor the MessageHandler learns of the click;
        // otherwise the callback runs first, then the handler gets a MzPushMessage built from the
        // same MessageV3.
        if (callback != null) {
            callback.clickNotification(messageV3);
            getHandler().onNotificationClicked(getContext(),
                    MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String from = getTargetPackage(intent);
        // The permission test comes before any action test, so a sender without permission is
        // rejected whatever its action.
        if (!checkPermission(0,from)) {
            return false;
        }
        if (StringDecryptor._se_v1("").intern().equals(intent.getAction())) {
            String pushId = getPushId(intent);
            if (StringDecryptor._se_v1("").intern().equals(pushId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBeforeHandle(Object object) {
        reportClicked((MessageV3) object);
    }

    @Override
    public void onAfterHandle(Object object) {
        reportDisplayed((MessageV3) object);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseMessageV3(intent);
    }

    @Override
    public MessageV3 parseMessageV3(Intent intent) {
        // The extra is cast with no null check, so if it is absent the next line throws
        // NullPointerException on getTaskId.
        MPushMessage message = (MPushMessage) intent.getSerializableExtra(StringDecryptor._se_v1("").intern());
        // Package and device id come from the intent itself, while the task id comes from the
        // deserialized message.
        return MessageV3.parse(getTargetPackage(intent),getDeviceId(intent), message.getTaskId(), message);
    }

    @Override
    public void reportClicked(MessageV3 mMessage) {
        ReportUtil.reportNotificationClicked(getContext(), mMessage.getUploadDataPackageName(),
                mMessage.getDeviceId(), mMessage.getTaskId(),
                mMessage.getSeqId(), mMessage.getPushTimestamp(), mMessage.getDelayedReportMillis());
    }

    @Override
    public void reportDisplayed(MessageV3 mMessage) {
        // Same argument list as the click report, including the delayed-report millis.
        ReportUtil.reportNotificationDisplayed(getContext(), mMessage.getUploadDataPackageName(),
                mMessage.getDeviceId(), mMessage.getTaskId(),
                mMessage.getSeqId(), mMessage.getPushTimestamp(), mMessage.getDelayedReportMillis());
    }
}

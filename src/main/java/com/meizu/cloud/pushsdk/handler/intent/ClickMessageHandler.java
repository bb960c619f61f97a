/*
 * Handles a notification-click intent. canHandle accepts the intent only when its action and push
 * id match fixed strings, and parseMessage reads a MessageV3 parcelable from it. onBeforeHandle
 * reports the click. showNotification forwards to handleMessage, which tells the registered
 * MessageHandler, shows the default notification and sends the advertisement report.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.action.AbstractIntentHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.ReportUtil;

public class ClickMessageHandler extends AbstractIntentHandler {

    /**
     * Holds the context given to the constructor; it is used only for the advertisement report.
     */
    private Context originalContext;
    public ClickMessageHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
        originalContext=context;
    }

    @Override
    public int getProcessorType() {
        // Type code 0x80 (128) is a single bit, distinct from the other handlers' codes here.
        return 0x00000080;
    }

    public void handleMessage(MessageV3 message, NotificationCallback callback) {
        // A null message, for example when the parcelable extra is missing, ends the call with no
        // listener call and no reports.
        if (message == null) {
            return;
        }
        // With no MessageHandler, the default notification and the advertisement report still
        // happen.
        if (getHandler() != null) {
            getHandler().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(message));
        }
        showDefaultNotification(message);
        reportAdvertisement(originalContext,message);
    }

    @Override
    public void showNotification(Object obj, NotificationCallback callback) {
        // obj must be a MessageV3 or the cast throws; null passes the cast and is stopped by
        // handleMessage.
        handleMessage((MessageV3) obj, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        if (StringDecryptor._se_v1("").intern().equals(action)) {
            String pushId = this.getPushId(intent);
            // Both checks must pass; a null action or push id simply compares unequal, because
            // equals is called on the fixed string.
            if (StringDecryptor._se_v1("").intern().equals(pushId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBeforeHandle(Object obj) {
        this.reportMessage((MessageV3) obj);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return this.parseMessageV3(intent);
    }

    public void reportMessage(MessageV3 message) {
        // message is used here without a null check.
        ReportUtil.reportClick(this.getContext(), message.getUploadDataPackageName(), message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
    }

    public MessageV3 parseMessageV3(Intent intent) {
        // Returns null when the extra is absent.
        return intent.getParcelableExtra(StringDecryptor._se_v1("").intern());
    }

}

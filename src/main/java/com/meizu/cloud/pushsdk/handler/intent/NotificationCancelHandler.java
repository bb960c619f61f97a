/*
 * Handles a notification-cancel intent. canHandle reads a JSON payload extra to get a click count
 * and accepts the intent only when the action and that count, as text, match fixed strings.
 * parseCancel builds a CancelEvent from string extras plus the target package, and onBeforeHandle
 * reports the cancel. showNotification then removes the notification by id from the system
 * NotificationManager and from the SDK's own display, if one is set.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.action.AbstractIntentHandler;
import com.meizu.cloud.pushsdk.handler.notify.NotificationDisplay;
import com.meizu.cloud.pushsdk.handler.rule.CancelEvent;
import com.meizu.cloud.pushsdk.handler.rule.PushPayload;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.ReportUtil;

public class NotificationCancelHandler extends AbstractIntentHandler {
    public NotificationCancelHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        // Type code 0x40000 (262144) is a single bit.
        return 0x00040000;
    }

    @Override
    public void showNotification(Object obj, NotificationCallback callback) {
        // obj must be a CancelEvent or the cast throws.
        this.cancelNotification((CancelEvent) obj, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String payload = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // Stays 0 when the payload extra is missing or empty or has no stats, so the check below
        // compares against "0".
        int clickTimes = 0;
        if (!TextUtils.isEmpty(payload)) {
            // The fromJson result is used without a null check.
            PushPayload pushPayload = PushPayload.fromJson(payload);
            if (pushPayload.getStats() != null) {
                clickTimes = pushPayload.getStats().getClickTimes();
            }
        }
        String action = intent.getAction();
        // The click count is compared as decimal text; a count of 3 becomes "3" and must equal the
        // fixed string exactly.
        if (StringDecryptor._se_v1("").intern().equals(action) && StringDecryptor._se_v1("").intern().equals(String.valueOf(clickTimes))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBeforeHandle(Object object) {
        this.reportCancel((CancelEvent) object);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return this.parseCancel(intent);
    }

    public void reportCancel(CancelEvent event) {
        // Reads the statistics through the event's payload four times, with no null checks on the
        // payload or the statistics.
        ReportUtil.reportCancel(getContext(), event.getPackageName(), event.getPayload().getStatistics().getDeviceId(), event.getPayload().getStatistics().getTaskId(),
                event.getPayload().getStatistics().getSeqId(), event.getPayload().getStatistics().getPushTimestamp());
    }

    public void cancelNotification(CancelEvent cancelEvent, NotificationCallback callback) {
        NotificationManager manager = (NotificationManager) getContext().getSystemService(StringDecryptor._se_v1("").intern());
        // If the system service lookup returns null, nothing is cancelled, not even in the SDK
        // display.
        if (manager != null) {
            DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + cancelEvent.getNotificationId());
            // The same notification id is used for the system cancel and the display cancel below.
            manager.cancel(cancelEvent.getNotificationId());
            // Also cancel through the SDK's own notification display, if one is set.
            NotificationDisplay display = PushCore.getInstance(this.getContext()).getNotificationDisplay();
            if (display != null) {
                display.cancelNotification(cancelEvent.getNotificationId());
            }
        }
    }

    public CancelEvent parseCancel(Intent intent) {
        String taskId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String deviceId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String title = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String packageName = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // The constructor takes packageName first and deviceId last, which differs from the order
        // the extras are read above.
        return new CancelEvent(packageName, this.getTargetPackage(intent), taskId, title, deviceId);
    }

}

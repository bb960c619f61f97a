/*
 * Handles a report intent that carries message statistics. canHandle accepts it only when the
 * action and push id match fixed strings. parseEvent rebuilds a MessageV3 from intent extras and
 * wraps it in a MessageRecord with a state, tag and attempt count. onBeforeHandle, through
 * reportStatus, picks one report call from the attempt count. showNotification forwards to
 * dispatchEvent, which stores the record's state as a notification id for the upload package
 * through NotificationHelper.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.action.AbstractIntentHandler;
import com.meizu.cloud.pushsdk.handler.rule.MessageRecord;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.util.ReportUtil;

public class ReportHandler extends AbstractIntentHandler {

    public ReportHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        // Type code 0x8000 (32768) is a single bit.
        return 0x00008000;
    }

    @Override
    public void showNotification(Object obj, NotificationCallback callback) {
        // obj must be a MessageRecord or the cast throws.
        this.dispatchEvent((MessageRecord) obj, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        if (StringDecryptor._se_v1("").intern().equals(action)) {
            String pushId = this.getPushId(intent);
            // A null action or push id compares unequal, so the intent is rejected.
            if (StringDecryptor._se_v1("").intern().equals(pushId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBeforeHandle(Object obj) {
        this.reportStatus((MessageRecord)obj);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return this.parseEvent(intent);
    }

    /**
     * record and its message are dereferenced without null checks; all four branches pass the same
     * message fields and delayed-report millis.
     */
    public void reportStatus(MessageRecord record) {
        String logTag = StringDecryptor._se_v1("").intern();
        // Each status code of the record has its own report call; other codes are ignored.
        switch (record.getAttempts()) {
            // An attempts value of 1 sends the received report.
            case 1:
                DebugLogger.e(logTag, StringDecryptor._se_v1("").intern());
                ReportUtil.reportReceived(this.getContext(), record.getMessage().getUploadDataPackageName(), record.getMessage().getDeviceId(), record.getMessage().getTaskId(), record.getMessage().getSeqId(),
                        record.getMessage().getPushTimestamp(), record.getMessage().getDelayedReportMillis());
                break;
            // parseEvent defaults a missing attempts extra to 0, so such intents land here and
            // send the receiving report.
            case 0:
                DebugLogger.e(logTag, StringDecryptor._se_v1("").intern());
                ReportUtil.reportReceiving(this.getContext(), record.getMessage().getUploadDataPackageName(), record.getMessage().getDeviceId(), record.getMessage().getTaskId(), record.getMessage().getSeqId(),
                        record.getMessage().getPushTimestamp(), record.getMessage().getDelayedReportMillis());
                break;
            // The negative values, -1 and -2, select the device online and device offline reports;
            // any other value, such as 2, sends nothing.
            case -1:
                DebugLogger.e(logTag, StringDecryptor._se_v1("").intern());
                ReportUtil.reportDeviceOnline(this.getContext(), record.getMessage().getUploadDataPackageName(), record.getMessage().getDeviceId(), record.getMessage().getTaskId(), record.getMessage().getSeqId(),
                        record.getMessage().getPushTimestamp(), record.getMessage().getDelayedReportMillis());
                break;
            case -2:
                DebugLogger.e(logTag, StringDecryptor._se_v1("").intern());
                ReportUtil.reportDeviceOffline(this.getContext(), record.getMessage().getUploadDataPackageName(), record.getMessage().getDeviceId(), record.getMessage().getTaskId(), record.getMessage().getSeqId(),
                        record.getMessage().getPushTimestamp(), record.getMessage().getDelayedReportMillis());
                break;
        }
    }

    public void dispatchEvent(MessageRecord record, NotificationCallback callback) {
        DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + record.getState());
        // The state becomes the stored notification id; a missing state extra gives 0.
        NotificationHelper.addNotificationId(this.getContext(), record.getMessage().getUploadDataPackageName(), record.getState());
    }

    public MessageRecord parseEvent(Intent intent) {
        String taskId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String deviceId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String seqId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String title = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String content = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String packageName = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        boolean isNotificationShow = intent.getBooleanExtra(StringDecryptor._se_v1("").intern(), false);
        // Defaults to 0 when the extra is absent.
        long pushTime = intent.getLongExtra(StringDecryptor._se_v1("").intern(), 0);
        // Builds a log line only; null extras appear as the text null.
        String infos = StringDecryptor._se_v1("").intern() + deviceId + StringDecryptor._se_v1("").intern() + seqId
                + StringDecryptor._se_v1("").intern() + title + StringDecryptor._se_v1("").intern() + taskId;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), infos);
        // The caller's own package name goes first and the extra's package name second, and
        // pushTime is passed twice, once as text and once as a long, so 1500 is passed as "1500"
        // and as 1500.
        MessageV3 message = MessageV3.parse(getContext().getPackageName(), packageName, String.valueOf(pushTime), deviceId, taskId, seqId, content, isNotificationShow, pushTime);
        MessageRecord record = new MessageRecord(message);
        String tag = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // state and attempts both default to 0 when their extras are missing, which selects the
        // receiving branch in reportStatus.
        int state = intent.getIntExtra(StringDecryptor._se_v1("").intern(), 0);
        int attempts = intent.getIntExtra(StringDecryptor._se_v1("").intern(), 0);
        // The state, tag and attempts are set after construction, so the record holds them before
        // it is returned to onBeforeHandle and dispatchEvent.
        record.setState(state);
        record.setTag(tag);
        record.setAttempts(attempts);
        return record;
    }

}

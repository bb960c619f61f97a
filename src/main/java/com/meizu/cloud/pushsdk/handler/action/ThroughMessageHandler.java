/*
 * Handles pass-through messages whose payload goes straight to the app rather than into a
 * notification. canHandle requires checkPermission(1, target package). It then accepts one action
 * when the push id equals a constant, or when the push id is empty and an extra names a package
 * other than this app; otherwise it falls back to comparing the action with another constant.
 * parseMessageV3 sends intents of one action straight to MessageHandler.onIntent and returns null,
 * and builds a MessageV3 from intent extras for all others. onBeforeHandle reports receipt, and
 * showNotification hands the payload to the handler twice: once as plain text and once with its
 * metadata as JSON.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.rule.EventParams;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.ReportUtil;

public class ThroughMessageHandler extends AbstractIntentHandler {
    public ThroughMessageHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }
    @Override
    public int getProcessorType() {
        return 8;
    }

    public void handleThroughMessage(MessageV3 messageV3, NotificationCallback callback) {
        // Null handler, null message or empty payload means nothing is delivered; the null message
        // arises from the onIntent path of parseMessageV3.
        if (getHandler() == null || messageV3 == null || TextUtils.isEmpty(messageV3.getThroughMessage())) {
            return;
        }
        getHandler().onThroughMessage(getContext(), messageV3.getThroughMessage());
        // EventParams fields are repurposed: title carries the task id, content the seq id, url
        // the push timestamp and type the device id, so JSON readers must use those names.
        getHandler().onThroughMessageWithParams(getContext(), messageV3.getThroughMessage(),
                EventParams.newBuilder().setTitle(messageV3.getTaskId())
                        .setContent(messageV3.getSeqId()).setUrl(messageV3.getPushTimestamp())
                        .setType(messageV3.getDeviceId()).build().toJson());
    }

    @Override
    public void showNotification(Object message, NotificationCallback callback) {
        handleThroughMessage((MessageV3) message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        // Permission kind 1 here versus 0 for clicks; a rejection happens before any action test.
        if (!checkPermission(1, getTargetPackage(intent))) {
            return false;
        }
        if (StringDecryptor._se_v1("").intern().equals(intent.getAction())) {
            String pushId = getPushId(intent);
            String noPushId = StringDecryptor._se_v1("").intern();
            // The constant serves both as the expected push id value and, below, as an extra key.
            if (noPushId.equals(pushId)) {
                return true;
            } else if (TextUtils.isEmpty(getPushId(intent))) {
                // the same key is also read as an extra naming the target package
                String selfPackageName = intent.getStringExtra(noPushId);
                // Accepted only when the named package is not this app's own, as judged by
                // isSamePackage.
                if (!TextUtils.isEmpty(selfPackageName) && !isSamePackage(selfPackageName)) {
                    return true;
                }
            }
        }
        // Reached both for other actions and for the first action when neither push id test
        // passed.
        return StringDecryptor._se_v1("").intern().equals(intent.getAction());
    }

    @Override
    public void onBeforeHandle(Object object) {
        // Reporting runs before delivery; when parseMessageV3 returned null, reportThroughMessage
        // returns at once.
        reportThroughMessage((MessageV3) object);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseMessageV3(intent);
    }

    public void reportThroughMessage(MessageV3 messageV3) {
        // A report needs both a device id and a task id; if either is missing, the report is
        // skipped silently.
        if(messageV3 == null || TextUtils.isEmpty(messageV3.getDeviceId()) || TextUtils.isEmpty(messageV3.getTaskId())){
            return;
        }
        // A non-empty package name that parseExtraString finds in the payload takes precedence
        // over the target package from the intent.
        String packageName = parseExtraString(messageV3.getThroughMessage());
        if(!TextUtils.isEmpty(packageName)){
            ReportUtil.reportThroughMessage(getContext(), packageName,
                    messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(),
                    messageV3.getPushTimestamp());
        } else {
            ReportUtil.reportThroughMessage(getContext(), messageV3.getUploadDataPackageName(),
                    messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(),
                    messageV3.getPushTimestamp());
        }
    }

    public MessageV3 parseMessageV3(final Intent intent) {
        MessageV3 message = new MessageV3();
        String action = intent.getAction();
        // For this action the raw intent goes to onIntent, and the null result makes the later
        // report and delivery steps do nothing.
        if (StringDecryptor._se_v1("").intern().equals(action)) {
            getHandler().onIntent(getContext(), intent);
            return null;
        } else {
            message.setThroughMessage(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
            message.setTaskId(getTaskId(intent));
            message.setDeviceId(getDeviceId(intent));
            message.setSeqId(getSeqId(intent));
            message.setPushTimestamp(getPushTimestamp(intent));
            // The target package becomes the upload package name, which the report uses when the
            // payload names no package.
            message.setUploadDataPackageName(getTargetPackage(intent));
            return message;
        }
    }

}

/*
 * Turns a tag-subscription status intent into a SubTagsStatus and forwards it to the
 * MessageHandler. Unlike the alias, register and switch handlers, parseStatus stores nothing and
 * only decodes. canHandle accepts an intent only when action and push id match fixed values, and
 * showNotification casts the parsed object back to SubTagsStatus.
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
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsStatusHandler extends AbstractIntentHandler {
    public SubTagsStatusHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }


    @Override
    public int getProcessorType() {
        return 2048;
    }

    public void handleStatus(SubTagsStatus subTagsStatus, NotificationCallback callback) {
        // A null status, which parseStatus can return, is silently dropped.
        if (getHandler() != null && subTagsStatus != null) {
            getHandler().onSubTagsStatus(getContext(), subTagsStatus);
        }
    }

    @Override
    public void showNotification(Object msg, NotificationCallback callback) {
        handleStatus((SubTagsStatus) msg, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        // Both checks must pass; a null action or push id fails equals and returns false.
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

    public SubTagsStatus parseStatus(Intent intent) {
        String message = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // The string form, when non-empty, goes through StatusParser; otherwise the serializable
        // extra is cast, so an object of another type there throws ClassCastException and a
        // missing extra returns null.
        if (!TextUtils.isEmpty(message)) {
            return StatusParser.parseSubTagsStatus(message);
        } else {
            return (SubTagsStatus) intent.getSerializableExtra(StringDecryptor._se_v1("").intern());
        }
    }
}

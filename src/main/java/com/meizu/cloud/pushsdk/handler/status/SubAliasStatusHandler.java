/*
 * Turns an alias-subscription status intent into a SubAliasStatus, saves its alias in
 * PushPreferences under this app's package name when the status code matches a fixed value, and
 * passes the status to the MessageHandler. canHandle gates on matching action and push id,
 * parseStatus does the decoding and saving, and showNotification casts back to SubAliasStatus
 * before forwarding.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.PushPreferences;

public class SubAliasStatusHandler extends AbstractIntentHandler {

    public SubAliasStatusHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    private void saveAlias(String alias) {
        // The alias is keyed by this app's own package name, so the stored value is tied to the
        // app running this handler.
        PushPreferences.setAlias(getContext(), getContext().getPackageName(), alias);
    }

    @Override
    public int getProcessorType() {
        return 4096;
    }

    public void handleStatus(SubAliasStatus subAliasStatus, NotificationCallback callback) {
        if (getHandler() != null && subAliasStatus != null) {
            getHandler().onSubAliasStatus(getContext(), subAliasStatus);
        }
    }

    @Override
    public void showNotification(Object msg, NotificationCallback callback) {
        handleStatus((SubAliasStatus) msg, callback);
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

    public SubAliasStatus parseStatus(Intent intent) {
        SubAliasStatus subAliasStatus;
        String message = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // A non-empty string extra wins over the serializable extra.
        if (!TextUtils.isEmpty(message)) {
            subAliasStatus = StatusParser.parseSubAliasStatus(message);
        } else {
            subAliasStatus = (SubAliasStatus) intent.getSerializableExtra(StringDecryptor._se_v1("").intern());
        }
        // A null status yields a null code, which fails the equals test below, so nothing is saved
        // and null is returned for handleStatus to ignore.
        String code = subAliasStatus != null ? subAliasStatus.getCode() : null;
        if (StringDecryptor._se_v1("").intern().equals(code)) {
            // Only a matching code saves the alias; any other code returns the status without
            // touching stored preferences.
            saveAlias(subAliasStatus.getAlias());
        }
        return subAliasStatus;
    }
}

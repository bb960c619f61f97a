/*
 * Callback interface the app implements to receive push events. PushCore gives the same instance
 * to every handler it builds, and until the app supplies one, those handlers hold null.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

/** The app's push callbacks. */
public interface MessageHandler {

    /**
     * There are two onMessage overloads: one takes the parsed MzPushMessage, the other a plain
     * string.
     */
    void onMessage(Context context, MzPushMessage message);

    void onMessage(Context context, String message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void onPushIdReceived(Context context, String pushId);

    void onPushSwitchChanged(Context context, boolean on);

    void onThroughMessage(Context context, String message);

    /**
     * Like onThroughMessage, but with an extra params string beside the message.
     */
    void onThroughMessageWithParams(Context context, String message, String params);

    /**
     * Passes the raw Intent itself to the app.
     */
    void onIntent(Context context, Intent intent);

    void onRegisterStatus(Context context, RegisterStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onPushSwitchStatus(Context context, PushSwitchStatus status);

    void updateNotificationBuilder(PushNotificationBuilder builder);
}

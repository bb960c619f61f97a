package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** A notification of this style, posted as a standard one. */
public class PureImageNotification extends BaseNotification {

    public PureImageNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}

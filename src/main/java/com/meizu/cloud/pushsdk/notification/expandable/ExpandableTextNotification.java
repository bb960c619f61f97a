package com.meizu.cloud.pushsdk.notification.expandable;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** A notification of this style, posted as a standard one. */
public class ExpandableTextNotification extends BaseNotification {

    public ExpandableTextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}

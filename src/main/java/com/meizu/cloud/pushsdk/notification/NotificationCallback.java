package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** Shows a message's notification and acts on its click. */
public interface NotificationCallback {

    void show(MessageV3 message);

    void clickNotification(MessageV3 message);
}

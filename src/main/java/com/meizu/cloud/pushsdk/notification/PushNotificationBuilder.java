package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** What the app may set on its notifications: the package a click opens. */
public class PushNotificationBuilder {
    private String clickPackageName;

    public PushNotificationBuilder(Context context) {
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }

    public String getClickPackageName() {
        return clickPackageName;
    }
}

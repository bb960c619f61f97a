/*
 * Sends an Intent to NotificationService inside a chosen package: it sets an explicit class name
 * in that package, then starts the service through the held Context.
 */
package com.meizu.cloud.pushsdk.handler.action.dispatch;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.NotificationService;

/** Hands an Intent to a package's NotificationService. */
public class IntentDispatcher {
    private final Context context;

    public IntentDispatcher(Context context) {
        this.context = context;
    }

    public void dispatch(Intent intent, String packageName) {
        intent.setClassName(packageName, NotificationService.class.getName());
        context.startService(intent);
    }
}

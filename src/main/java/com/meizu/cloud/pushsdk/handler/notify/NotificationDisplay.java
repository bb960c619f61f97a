package com.meizu.cloud.pushsdk.handler.notify;

import android.app.NotificationManager;
import android.content.Context;

/** Takes down the notifications the SDK showed: a deleted one, or a clicked advertisement. */
public class NotificationDisplay {
    private final Context context;

    public NotificationDisplay(Context context) {
        this.context = context;
    }

    public void notifyAdvertisement(int notifyId) {
        cancelNotification(notifyId);
    }

    public void cancelNotification(int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }
}

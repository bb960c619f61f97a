package com.vivo.push.util;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/** The app's push notifications, posted under their message id. */
public final class NotifyAdapterUtil {
    private NotifyAdapterUtil() {
    }

    /** Cancels the notification of a message; false when none is showing. */
    public static boolean repealNotifyById(Context context, long msgId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == (int) msgId) {
                manager.cancel((int) msgId);
                return true;
            }
        }
        return false;
    }

    public static void cancelNotify(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}

/*
 * Posts a message as a system notification and handles the click on it. show works out the
 * notification id, creates a channel where the platform supports channels, and attaches a
 * PendingIntent that sends the message back to NotificationService. It then records the id under
 * the message's package and, if the message has a notify key, under that key too.
 * clickNotification opens the message's web URL if there is one; otherwise it launches the
 * configured package or the message's own.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.NotificationIdentifier;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.PushPreferences;

/**
 * Posts a message's notification; a click sends the message back to NotificationService (under the
 * extra key the click handler reads). Its id is the message's own, or its task id's hash.
 */
public abstract class BaseNotification implements NotificationCallback {
    /**
     * One string serves as both the channel id and the channel's visible name.
     */
    private static final String CHANNEL_ID = StringDecryptor._se_v1("").intern();
    protected final Context context;
    protected final PushNotificationBuilder builder;

    public BaseNotification(Context context, PushNotificationBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    @Override
    public void show(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationIdentifier identifier = NotificationIdentifier.from(message);
        // With a notify object, its id is used, and that id is 0 when the object has none. Without
        // one, the task id's hash is used, the same value CancelEvent.getNotificationId computes.
        int id = identifier != null ? identifier.getNotifyId() : String.valueOf(message.getTaskId()).hashCode();
        Notification.Builder notification;
        if (MinSdkChecker.isSupportNotificationChannel()) {
            // This runs on every show; creating a channel again with an existing id does not add a
            // second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            notification = new Notification.Builder(context, CHANNEL_ID);
        } else {
            notification = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        Intent click = new Intent(context, NotificationService.class);
        click.setAction(StringDecryptor._se_v1("").intern());
        // The notification id doubles as the PendingIntent request code, which keeps each
        // notification's click intent distinct. FLAG_UPDATE_CURRENT replaces the extras when the
        // same id is posted again.
        click.putExtra(StringDecryptor._se_v1("").intern(), message);
        // A system chat icon stands in when the app declares no icon, because a notification needs
        // a small icon.
        notification.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, notification.build());
        NotificationHelper.addNotificationId(context, message.getUploadDataPackageName(), id);
        if (identifier != null && !TextUtils.isEmpty(identifier.getNotifyKey())) {
            PushPreferences.setNotifyIdByGroup(context, message.getUploadDataPackageName(), identifier.getNotifyKey(), id);
        }
    }

    @Override
    public void clickNotification(MessageV3 message) {
        Intent open;
        // A web URL wins over launching any package.
        if (!TextUtils.isEmpty(message.getWebUrl())) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getWebUrl()));
        } else {
            String packageName = !TextUtils.isEmpty(builder.getClickPackageName())
                    ? builder.getClickPackageName() : message.getUploadDataPackageName();
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launch activity, and then nothing is started.
            open = context.getPackageManager().getLaunchIntentForPackage(String.valueOf(packageName));
        }
        if (open != null) {
            // Needed because the Context may not be an Activity, and starting an activity from
            // anything else requires a new task.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        }
    }
}

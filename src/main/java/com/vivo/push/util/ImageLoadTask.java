/*
 * doInBackground turns each URL into a bitmap or null and keeps its position in the list.
 * onPostExecute runs on the main thread and builds the notification from the item's title and
 * content. It uses the first bitmap as the large icon and the second as the big picture. The
 * callback gets onSuccess once notify returns, and onFailure when any step throws.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.task.InsideNotificationTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.IoUtils2;

/** Fetches a notification's icon and picture (when the net may be used), then posts it under its message id. */
@SuppressWarnings("deprecation")
public final class ImageLoadTask extends AsyncTask<String, Void, List<Bitmap>> {
    /**
     * Serves as both the id and the visible name of the channel created on Android O and later.
     */
    static final String CHANNEL_ID = StringDecryptor.decrypt("").intern();
    private static final String TAG = StringDecryptor.decrypt("").intern();
    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    /**
     * When false, every slot stays null and no connection is opened.
     */
    private final boolean allowNet;
    private final InsideNotificationTask.Callback callback;

    public ImageLoadTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet,
                         InsideNotificationTask.Callback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    @Override
    protected List<Bitmap> doInBackground(String... urls) {
        List<Bitmap> images = new ArrayList<>();
        for (String url : urls) {
            // A skipped URL still adds null so that indexes line up: execute("", url) gives [null,
            // bitmap], so the notification shows a picture but no large icon.
            images.add(this.allowNet && !TextUtils.isEmpty(url) ? load(url) : null);
        }
        return images;
    }

    /**
     * Returns null and logs a warning on any exception; decodeStream itself returns null for data
     * that is not an image. The finally block closes the stream and disconnects on both paths.
     */
    private static Bitmap load(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.warn(TAG, StringDecryptor.decrypt("").intern() + url + StringDecryptor.decrypt("").intern() + e);
            return null;
        } finally {
            IoUtils2.closeInputStream(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(List<Bitmap> images) {
        try {
            NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later a notification must name a channel, so the channel is created
                // before the builder uses it; creating it again with the same id is allowed.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(this.context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(this.context);
            }
            // An icon of 0 means the app declares none, and the system default icon is used
            // instead, because a notification needs a small icon.
            int icon = this.context.getApplicationInfo().icon;
            builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                    .setContentTitle(this.item.getTitle())
                    .setContentText(this.item.getContent())
                    .setAutoCancel(true);
            // Each size check guards against a shorter list: one URL gives a list of size 1, so
            // only the large icon can be set.
            if (images.size() > 0 && images.get(0) != null) {
                builder.setLargeIcon(images.get(0));
            }
            if (images.size() > 1 && images.get(1) != null) {
                builder.setStyle(new Notification.BigPictureStyle().bigPicture(images.get(1)));
            }
            // The id is the low 32 bits of msgId, the same cast NotifyAdapterUtil uses to find and
            // cancel the notification; a later post with that id replaces the one shown.
            manager.notify((int) this.msgId, builder.build());
            this.callback.onSuccess();
        } catch (Exception e) {
            LogUtil.error(TAG, StringDecryptor.decrypt("").intern() + this.msgId + StringDecryptor.decrypt("").intern(), e);
            this.callback.onFailure();
        }
    }
}

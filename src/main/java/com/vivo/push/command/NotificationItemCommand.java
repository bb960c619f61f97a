/*
 * Adds a notification item to the payload command under type 4 and moves it as JSON. onRead parses
 * the JSON and stamps the item with the inherited timestamp as its message id. onWrite
 * re-serialises the current item and caches that JSON.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationConverter;

public final class NotificationItemCommand extends PayloadCommand {
    private String itemJson;
    public InsideNotificationItem notificationItem;

    public NotificationItemCommand() {
        super(4);
    }

    @Override
    public final void onRead(BundleWrapper bundleWrapper) {
        super.onRead(bundleWrapper);
        this.itemJson = bundleWrapper.getString(StringDecryptor.decrypt("").intern());
        if (!TextUtils.isEmpty(this.itemJson)) {
            this.notificationItem = NotificationConverter.fromJson(this.itemJson);
            if (this.notificationItem != null) {
                // Reuses the payload timestamp as the message id, so super.onRead must run first
                // to fill it in.
                this.notificationItem.setMsgId(getTimestamp());
            }
        }
    }

    public final String getItemJson() {
        // Returns the cached JSON if it is not empty. Otherwise it serialises the item, and it
        // returns null when there is neither.
        return TextUtils.isEmpty(this.itemJson) ? this.notificationItem == null ? null : NotificationConverter.toJson(this.notificationItem) : this.itemJson;
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public final void onWrite(BundleWrapper bundleWrapper) {
        super.onWrite(bundleWrapper);
        // Recomputes the JSON from the item, so changes made to the public item field after
        // reading appear in what is written.
        this.itemJson = NotificationConverter.toJson(this.notificationItem);
        bundleWrapper.putString(StringDecryptor.decrypt("").intern(), this.itemJson);
    }
}

/*
 * Carries a notification as push command type 5: a request id, a message id, a notification item,
 * and an extra string and byte array. The item travels as JSON through NotificationConverter. On
 * read, the message id is copied onto the rebuilt item so both hold the same id.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationConverter;

public final class NotificationCommand extends PushCommand {
    private byte[] extraBytes;
    private String extraString;
    private long msgId;
    /**
     * Set only by the three-argument constructor or by onRead. It stays unchanged when the bundle
     * holds no item JSON.
     */
    private InsideNotificationItem notificationItem;
    private String requestId;

    public NotificationCommand() {
        super(5);
    }

    @Override
    public final void onWrite(BundleWrapper bundleWrapper) {
        bundleWrapper.putString(StringDecryptor.decrypt("").intern(), this.requestId);
        bundleWrapper.putLong(StringDecryptor.decrypt("").intern(), this.msgId);
        bundleWrapper.putString(StringDecryptor.decrypt("").intern(), NotificationConverter.toJson(this.notificationItem));
        bundleWrapper.putString(StringDecryptor.decrypt("").intern(), this.extraString);
        bundleWrapper.putBytes(StringDecryptor.decrypt("").intern(), this.extraBytes);
    }

    @Override
    public final void onRead(BundleWrapper bundleWrapper) {
        this.requestId = bundleWrapper.getString(StringDecryptor.decrypt("").intern());
        // -1 is the fallback when the message id key is missing.
        this.msgId = bundleWrapper.getLong(StringDecryptor.decrypt("").intern(), -1L);
        this.extraString = bundleWrapper.getString(StringDecryptor.decrypt("").intern());
        this.extraBytes = bundleWrapper.getBytes(StringDecryptor.decrypt("").intern());
        String string = bundleWrapper.getString(StringDecryptor.decrypt("").intern());
        // Empty or missing JSON skips parsing and leaves any earlier item in place.
        if (!TextUtils.isEmpty(string)) {
            this.notificationItem = NotificationConverter.fromJson(string);
        }
        // Checked separately because fromJson's result may be null. The item receives the msgId
        // read above, so msgId must be read before this step.
        if (this.notificationItem != null) {
            this.notificationItem.setMsgId(this.msgId);
        }
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    public final long getMsgId() {
        return this.msgId;
    }

    /**
     * Leaves extraString and extraBytes null, so onWrite passes null for them.
     */
    public NotificationCommand(String str, long j, InsideNotificationItem insideNotificationItem) {
        super(5);
        this.requestId = str;
        this.msgId = j;
        this.notificationItem = insideNotificationItem;
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}

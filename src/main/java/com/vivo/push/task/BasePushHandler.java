/*
 * Gives push command handlers two shared checks on top of PushTask: a signature check over message
 * content and a probe of whether the app can currently show notifications. A PushMessageCallback
 * is kept in a public field set through setCallback for subclasses to use. verifySignature first
 * reads the global switch from PushClient, then passes the real check to the signer from
 * SignerHolder, built with the context inherited from PushTask. checkNotifyStatus reads the state
 * of the NotificationManager and reports it as a numeric code.
 */
package com.vivo.push.task;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.PushTask;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.security.SignerHolder;
import com.vivo.push.util.LogUtil;

import java.security.PublicKey;

public abstract class BasePushHandler extends PushTask {
    public PushMessageCallback callback;

    public BasePushHandler(PushCommand command) {
        super(command);
    }

    public final void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns true when PushClient has checking turned off or the signer accepts the Base64
     * signature over content's bytes. Returns false on a null key, empty content, empty signature,
     * a rejected signature, or any exception thrown while decoding or verifying. Only a rejection
     * also logs the content through logWithContext.
     */
    public final boolean verifySignature(PublicKey publicKey, String content, String signature) {
        String failurePrefix = StringDecryptor._se_v1("").intern();
        boolean checkEnabled = PushClient.getInstance().isSignatureCheckEnabled();
        String tag = StringDecryptor._se_v1("").intern();
        if (!checkEnabled) {
            LogUtil.debug(tag, StringDecryptor._se_v1("").intern());
            return true;
        }
        // Holds the log message of whichever failure branch is taken; it is printed once after the
        // chain and false is returned.
        String result;
        if (publicKey == null) {
            result = StringDecryptor._se_v1("").intern();
        } else if (TextUtils.isEmpty(content)) {
            result = StringDecryptor._se_v1("").intern();
        } else if (!TextUtils.isEmpty(signature)) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                // The content's hash code, not its text, is logged beside the signature.
                stringBuilder.append(content.hashCode());
                stringBuilder.append(StringDecryptor._se_v1("").intern());
                stringBuilder.append(signature);
                LogUtil.debug(tag, stringBuilder.toString());
                // The signature must be Base64 with no line wrapping; a malformed string makes
                // Base64.decode throw IllegalArgumentException, which the catch below turns into
                // false.
                if (SignerHolder.getInstance(this.context).getSigner().verify(content.getBytes(StringDecryptor._se_v1("").intern()), publicKey, Base64.decode(signature, Base64.NO_WRAP))) {
                    LogUtil.debug(tag, StringDecryptor._se_v1("").intern());
                    return true;
                }
                LogUtil.debug(tag, failurePrefix.concat(content));
                LogUtil.logWithContext(this.context, failurePrefix.concat(content));
                return false;
            } catch (Exception exception) {
                exception.printStackTrace();
                result = StringDecryptor._se_v1("").intern();
            }
        } else {
            result = StringDecryptor._se_v1("").intern();
        }
        LogUtil.debug(tag, result);
        return false;
    }

    /**
     * Returns 2104 when the app's notifications are disabled as a whole; otherwise, on Android O
     * or later, 2121 when the looked-up channel exists with importance NONE; otherwise 0. A null
     * NotificationManager skips both checks and yields 0, and an exception while reading the
     * channel is logged and also yields 0.
     */
    public final int checkNotifyStatus() {
        int i = Build.VERSION.SDK_INT;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecryptor._se_v1("").intern());
        if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
            return 2104;
        }
        if (i >= Build.VERSION_CODES.O && notificationManager != null) {
            try {
                // getNotificationChannel returns null for an unknown channel id, which is treated
                // here as not blocked.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecryptor._se_v1("").intern());
                if (notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return 2121;
                }
            } catch (Exception exception) {
                LogUtil.warn(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }
        return 0;
    }
}

/*
 * Cancels push notifications for a package in one of three modes held in the type field. Mode 0
 * clears everything tagged with the package, mode 1 cancels each id in ids, and mode 2 cancels the
 * notification stored under a group key and removes its entry. Callers set the mode and its
 * argument through the setters, then isValid checks them and execute acts on them. createIntent
 * and createIntents build intents carrying the same request, and mode 1 is sent as one intent per
 * id. No status is produced: createStatus, execute and executeFallback all return null.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.RequestBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.PushPreferences;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationTask extends BasePushTask {
    /**
     * Cancellation mode (0, 1 or 2) read by isValid, createIntent, createIntents and execute; it
     * is separate from the fixed task kind that getType returns.
     */
    private int type;
    private String key;
    private int[] ids;

    public NotificationTask(Context context, String packageName, String appKeyGen, RequestBuilder requestBuilder, ScheduledExecutorService scheduledExecutorService) {
        super(context, packageName, appKeyGen, requestBuilder, scheduledExecutorService);
        this.smallIconSupported = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    public NotificationTask(Context context, ScheduledExecutorService scheduledExecutorService, boolean isPushStop) {
        this(context, null, null, null, scheduledExecutorService);
        // The chained constructor passed null package name, app key and request builder, so this
        // form carries only the context, executor and stop flag.
        this.flag = isPushStop;
    }

    @Override
    public int getType() {
        // Fixed task kind put into every intent, independent of the cancellation mode in type.
        return 64;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Calling this with no arguments stores an empty array, which isValid rejects for mode 1.
     */
    public void setIds(int... ids) {
        this.ids = ids;
    }

    @Override
    public BasicPushStatus createStatus() {
        return null;
    }

    @Override
    public void handleStatus(BasicPushStatus status) {

    }

    @Override
    public boolean isValid() {
        // Mode 0 needs nothing else, mode 1 needs a non-empty ids array, and mode 2 needs a
        // non-empty key. For example, type 1 with an empty array or type 2 with an empty key is
        // invalid, as is any other type value.
        return (type == 0) || ((ids != null && ids.length > 0) && type == 1)
                || (!TextUtils.isEmpty(key) && type == 2);
    }

    @Override
    public Intent createIntent() {
        Intent result = new Intent();
        result.putExtra(StringDecryptor._se_v1("").intern(), context.getPackageName());
        result.putExtra(StringDecryptor._se_v1("").intern(), getType());
        result.putExtra(StringDecryptor._se_v1("").intern(), type);
        if (type == 2) {
            result.putExtra(StringDecryptor._se_v1("").intern(), key);
        } else if (type == 1) {
            // Mode 1 yields no single intent; its per-id intents come from createIntents instead.
            result = null;
        }
        return result;
    }

    @Override
    public Intent[] createIntents() {
        Intent[] retIntents = null;
        if (ids != null) {
            // One intent per id, each repeating package, task kind and mode and adding the id as a
            // string; when ids is null the method returns null.
            retIntents = new Intent[ids.length];
            for (int i = 0; i < ids.length; i++) {
                DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + ids[i]
                        + StringDecryptor._se_v1("").intern());
                Intent result = new Intent();
                result.putExtra(StringDecryptor._se_v1("").intern(), context.getPackageName());
                result.putExtra(StringDecryptor._se_v1("").intern(), getType());
                result.putExtra(StringDecryptor._se_v1("").intern(), type);
                result.putExtra(StringDecryptor._se_v1("").intern(), ids[i] + "");
                retIntents[i] = result;
            }
        }
        return retIntents;
    }

    @Override
    public BasicPushStatus execute() {
        switch (type) {
            case 0:
                // When the small-icon check fails, every notification of the context is cancelled
                // first, and the tag-based cancel still runs afterwards.
                if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                    DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                    NotificationHelper.cancelAll(context);
                }
                NotificationHelper.cancelByTag(context, pushPackage);
                break;
            case 1:
                if (ids != null) {
                    for (int id : ids) {
                        DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + id);
                        NotificationHelper.cancelById(context, pushPackage, id);
                    }
                }
                break;
            case 2:
                // Looks up the notification id saved for this group key in PushPreferences,
                // cancels that id, then removes the notification entry for the key.
                NotificationHelper.cancelById(context, pushPackage, PushPreferences.getNotifyIdByGroup(context, pushPackage, key));
                NotificationHelper.removeNotification(context, pushPackage, key);
                break;
        }
        return null;
    }

    @Override
    public BasicPushStatus executeFallback() {
        return null;
    }
}

/*
 * Reports the result of showing one notification. onSuccess sends stats event 6 only when the
 * server version is at least 1400 or exactly 1340, and otherwise just logs the version. onFailure
 * always sends event 2122. Both reach the message timestamp and the context through the
 * NotificationShowTask's fields, and both add the package extra only when it is non-empty.
 */
package com.vivo.push.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushClient;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatsReporter;

import java.util.HashMap;

final class ShowCallback implements InsideNotificationTask.Callback {
    public final NotificationShowTask task;

    public ShowCallback(NotificationShowTask notificationShowTask) {
        this.task = notificationShowTask;
    }

    @Override
    public final void onSuccess() {
        long serverVersion = PushClient.getInstance().getServerVersion();
        // For example 1400 or 1340 is reported, while 1350 or 1399 is only logged.
        if (serverVersion >= 1400L || serverVersion == 1340L) {
            HashMap<String, String> params = new HashMap<String, String>();
            String ptag = StringDecryptor._se_v1("").intern();
            // This one value is stored under three keys: ptag here and two more below.
            String value = StringDecryptor._se_v1("").intern();
            params.put(ptag, value);
            String timestamp = String.valueOf(this.task.message.getTimestamp());
            params.put(StringDecryptor._se_v1("").intern(), timestamp);
            String packageName = this.task.task.context.getPackageName();
            String sdkName = PackageUtils.getPackageExtra(this.task.task.context, packageName);
            if (!TextUtils.isEmpty(sdkName)) {
                params.put(StringDecryptor._se_v1("").intern(), sdkName);
            }
            params.put(StringDecryptor._se_v1("").intern(), value);
            params.put(StringDecryptor._se_v1("").intern(), value);
            // The success event also carries the timestamp and, when present, the package extra.
            StatsReporter.reportEvent(6L, params);
        } else {
            // The log holds the server version that fell outside the reported range.
            LogUtil.info(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + String.valueOf(serverVersion));
        }
    }

    @Override
    public final void onFailure() {
        // No version check here, so failures are reported for any server version.
        HashMap<String, String> res = new HashMap<String, String>();
        String timestamp = String.valueOf(this.task.message.getTimestamp());
        res.put(StringDecryptor._se_v1("").intern(), timestamp);
        String packageName = this.task.task.context.getPackageName();
        String sdkName = PackageUtils.getPackageExtra(this.task.task.context, packageName);
        if (!TextUtils.isEmpty(sdkName)) {
            res.put(StringDecryptor._se_v1("").intern(), sdkName);
        }
        StatsReporter.reportEvent(2122L, res);
    }
}

/*
 * Handles a command that withdraws a shown notification by its id. When verification is off or the
 * command's signature checks out, NotifyAdapterUtil removes the notification named by the
 * command's long value and the outcome is logged, with a 1031 message event on success. Otherwise
 * no notification is touched, and an extras command 1021 is sent back through PushClient.
 */
package com.vivo.push.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.LongValueCommand;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatsReporter;

import java.util.HashMap;

final class RepealNotifyHandler extends BasePushHandler {
    public RepealNotifyHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        LongValueCommand longValueCommand = (LongValueCommand) pushCommand;
        boolean verifyEnabled = PushClient.getInstance().isVerifyEnabled();
        String tag = StringDecryptor._se_v1("").intern();
        // The short-circuit skips verifySignature entirely when verification is disabled;
        // otherwise verifySignature receives the app's signature key together with the command's
        // long string and name.
        if (!verifyEnabled || verifySignature(PackageUtils.getSignatureKey(this.context), longValueCommand.getLongString(), longValueCommand.getName())) {
            boolean repealNotifyById = NotifyAdapterUtil.repealNotifyById(this.context, longValueCommand.getLongValue());
            LogUtil.debug(tag, StringDecryptor._se_v1("").intern() + longValueCommand.getLongValue() + StringDecryptor._se_v1("").intern() + repealNotifyById);
            if (repealNotifyById) {
                LogUtil.info(this.context, StringDecryptor._se_v1("").intern() + longValueCommand.getLongValue());
                // Only a successful removal becomes a stats event, keyed by the same long value
                // that served as the notification id.
                StatsReporter.reportMessageEvent(this.context, longValueCommand.getLongValue(), 1031L);
                return;
            }
            LogUtil.debug(tag, StringDecryptor._se_v1("").intern() + longValueCommand.getLongValue());
            LogUtil.error(this.context, StringDecryptor._se_v1("").intern() + longValueCommand.getLongValue());
            return;
        }
        LogUtil.debug(tag, StringDecryptor._se_v1("").intern());
        // This is the failed-verification path. The timestamp, not the long value, goes into the
        // extras map as a string, e.g. timestamp 42 is stored as "42".
        ExtrasCommand extrasCommand = new ExtrasCommand(1021L);
        HashMap<String, String> hashMap = new HashMap<>();
        String messageId = String.valueOf(longValueCommand.getTimestamp());
        hashMap.put(StringDecryptor._se_v1("").intern(), messageId);
        String appInfo = PackageUtils.getPackageExtra(this.context, this.context.getPackageName());
        // The package extra is added only when non-empty, so the map may hold just the timestamp
        // entry.
        if (!TextUtils.isEmpty(appInfo)) {
            hashMap.put(StringDecryptor._se_v1("").intern(), appInfo);
        }
        extrasCommand.setExtras(hashMap);
        PushClient.getInstance().sendCommand(extrasCommand);
    }
}
